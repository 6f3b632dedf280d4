/*
 * Retrieves an id string from a bound service over raw Binder IPC. getGoogleAdId checks that a
 * package exists and binds with an explicit Intent. It then blocks in AdServiceConnection until
 * onServiceConnected hands over the IBinder, and wraps that binder in IdServiceProxy to make
 * transaction 1. It unbinds in a finally block.
 */
package app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

import crypto.StringDecryptor;

public class AdvertisingIdFetcher {
    public static String getGoogleAdId(Context context) throws Exception {
        // Waiting for the service binding blocks, so the main thread gets a fixed value instead
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return StringDecryptor.decrypt(new byte[]{}, "");
        }
        // getPackageInfo throws NameNotFoundException when the package is missing, so the method
        // fails with that exception before any binding is attempted.
        context.getPackageManager().getPackageInfo(StringDecryptor.decrypt(new byte[]{}, ""), 0);
        AdServiceConnection connection = new AdServiceConnection();
        Intent intent = new Intent(StringDecryptor.decrypt(new byte[]{}, ""));
        intent.setPackage(StringDecryptor.decrypt(new byte[]{}, ""));
        // A false return means the service could not be bound, and the method then returns an
        // empty string.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // getBinder blocks this worker thread until the connection callback delivers the
                // binder.
                IdServiceProxy proxy = new IdServiceProxy(connection.getBinder());
                return proxy.getId();
            } finally {
                // Unbinding runs whether getId returns or throws, so a successful bind is always
                // released.
                context.unbindService(connection);
            }
        }
        return "";
    }

    private static final class AdServiceConnection implements ServiceConnection {
        /**
         * The capacity is one because a single binder is delivered and getBinder takes it once.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        /**
         * Guards getBinder, so a second call throws IllegalStateException instead of waiting on
         * the emptied queue.
         */
        boolean retrieved = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put blocks while the queue already holds a binder. An interrupt drops the binder
                // silently and leaves getBinder waiting.
                this.queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder getBinder() throws InterruptedException {
            if (this.retrieved) {
                throw new IllegalStateException();
            }
            this.retrieved = true;
            // take waits, with no timeout, until onServiceConnected supplies the binder.
            return this.queue.take();
        }
    }

    private static final class IdServiceProxy implements IInterface {
        private IBinder binder;

        IdServiceProxy(IBinder pBinder) {
            this.binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        /**
         * Sends transaction code 1 carrying only an interface token, rethrows any remote exception
         * through readException, then reads the reply string. Both parcels are recycled on every
         * path.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{}, ""));
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Transaction code 2 writes the flag as int 1 or 0 after the token and decodes any nonzero
         * reply int as true.
         */
        public boolean queryFlag(boolean flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecryptor.decrypt(new byte[]{82, 87, 88, 23, 6, 93, 94, 95, 89, 92, 79, 83, 95, 92, 71, 86, 8, 86, 31, 95, 88, 74, 79, 83, 85, 75, 27, 80, 5, 87, 95, 76, 92, 95, 8, 87, 67, 22, 92, 87, 21, 87, 67, 86, 84, 85, 79, 123, 112, 92, 67, 92, 19, 70, 88, 75, 92, 87, 6, 123, 85, 107, 80, 75, 23, 91, 82, 93}, ""));
                data.writeInt(flag ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
