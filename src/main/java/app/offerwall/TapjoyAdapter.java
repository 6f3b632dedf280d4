/*
 * Connects the Tapjoy SDK with the app user id passed as a connect flag, and on request loads a
 * placement and shows its content. initOfferwall starts the connect with the configured SDK key
 * and only logs the outcome. showOfferwall sets the user id again. If the SDK reports a
 * connection, it shows the loading indicator and requests content. The placement listener hides
 * the indicator on request success or failure. Content is shown as soon as the request succeeds,
 * not when onContentReady fires.
 */
package app.offerwall;

import android.app.Activity;
import android.util.Log;

import com.raltaren.bit.app.App;
import com.raltaren.bit.app.AppConfig;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import ads.AdProvider;
import util.StringDecryptor;

public class TapjoyAdapter extends AdProvider {

    public TapjoyAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void initOfferwall() {
        // Exceptions thrown while building the flags or connecting are caught and printed rather
        // than propagated to the caller.
        try {
            // Hashtable rejects null keys and values, so a null App.UID throws on put and is
            // caught below.
            Hashtable<String, String> connectFlags = new Hashtable<>();
            connectFlags.put(StringDecryptor.decrypt(new byte[]{}, ""), App.UID);
            Tapjoy.connect(this.activity,
                            AppConfig.tapjoySdkKey,
                    connectFlags, new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
                        }

                        @Override
                        public void onConnectFailure() {
                            Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showOfferwall() {
        Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, "") + Tapjoy.isConnected());
        Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, "") + Tapjoy.isConnected());
        // The user id is set on every show, in addition to the connect flag sent at init.
        Tapjoy.setUserID(App.UID);
        // When not connected, nothing is requested and the loading indicator is never shown.
        if (Tapjoy.isConnected()) {
            TJPlacementListener placementListener = new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    // The indicator is cleared first, then content is shown right away on a
                    // successful request.
                    hideLoading();
                    tjPlacement.showContent();
                }

                @Override
                public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                    Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, "") + tjError.message);
                    // Failure also hides the indicator, so the showLoading below is matched on
                    // either outcome of the request.
                    hideLoading();
                }

                @Override
                public void onContentReady(TJPlacement tjPlacement) {
                    Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
                }

                @Override
                public void onContentShow(TJPlacement tjPlacement) {
                    Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, "")+tjPlacement.getName());
                }

                @Override
                public void onContentDismiss(TJPlacement tjPlacement) {
                    Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
                }

                @Override
                public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
                    Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
                }

                @Override
                public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
                    // Reward requests are only logged; no reward is granted in this listener.
                    Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
                }

                @Override
                public void onClick(TJPlacement tjPlacement) {

                }
            };

            // The indicator is shown before requestContent so it covers the request; the listener
            // above clears it.
            showLoading();
            // A new placement and listener are created on each call.
            Tapjoy.getPlacement(StringDecryptor.decrypt(new byte[]{}, ""), placementListener).requestContent();
        }
    }
}
