/*
 * Connects the IronSource offerwall to the showLoading and hideLoading calls inherited from
 * AdProvider. initOfferwall registers the app user id, initializes the SDK for the offerwall unit
 * with the configured key and installs a listener. showOfferwall starts the loading indicator and
 * opens the wall only when the SDK reports it available. The listener hides the indicator when the
 * wall opens, fails to show or closes.
 */
package app.offerwall;

import android.app.Activity;
import android.util.Log;

import com.raltaren.bit.app.App;
import com.raltaren.bit.app.AppConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import ads.AdProvider;
import util.StringDecryptor;

public class IronSourceAdapter extends AdProvider {

    public IronSourceAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void initOfferwall() {
        Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, "") + App.UID);
        // The user id is set before init is called.
        IronSource.setUserId(App.UID);
        IronSource.init(this.activity, AppConfig.ironSourceAppKey, IronSource.AD_UNIT.OFFERWALL);
        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallAvailable(boolean available) {
                Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, "") + available);

            }

            @Override
            public void onOfferwallOpened() {
            	hideLoading();
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError ironSourceError) {
                Log.d(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, "") + ironSourceError.getErrorMessage());
                hideLoading();
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                // No credit handling happens here; the callback returns false for every credit
                // event.
                return false;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onOfferwallClosed() {
            	hideLoading();
            }


        });
    }
    @Override
    public void showOfferwall() {

        // When the offerwall is not available, nothing is shown and the loading indicator is never
        // started, so no hide call is needed.
        if (IronSource.isOfferwallAvailable()) {
            showLoading();
            IronSource.showOfferwall();
        }

    }
}
