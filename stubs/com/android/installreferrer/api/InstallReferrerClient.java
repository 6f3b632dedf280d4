// Stand-in (stubs/) for the Play Store install-referrer service: it has no referrer unless a test's own call gives one (setReferrer).
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    private static ReferrerDetails referrer = new ReferrerDetails("", 0, 0);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public static synchronized void setReferrer(String installReferrer, long clickSeconds, long installBeginSeconds) {
        referrer = new ReferrerDetails(installReferrer, clickSeconds, installBeginSeconds);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    /**
     * Always answers OK on the main looper without binding a service, unlike the Play Store
     * library, which can answer SERVICE_UNAVAILABLE or FEATURE_NOT_SUPPORTED.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        handler.post(() -> {
            connected = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected");
        }
        synchronized (InstallReferrerClient.class) {
            return referrer;
        }
    }

    public void endConnection() {
        connected = false;
    }
}
