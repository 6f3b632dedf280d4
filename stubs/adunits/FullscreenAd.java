// Stand-in (stubs/) for the full-screen ad units over AppLovin MAX: an ad loads once the SDK is initialized, and a show plays it to its end and closes it, as a user who watches it would.
package adunits;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

abstract class FullscreenAd {
    final Activity activity;
    final String adUnitId;
    final MaxAd ad;
    final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    FullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        ad = () -> adUnitId;
    }

    abstract MaxAdListener listener();

    // What the ad reports between its display and its close
    void played() {
    }

    public void loadAd() {
        handler.post(() -> {
            if (AppLovinSdk.getInstance(activity).isInitialized()) {
                loaded = true;
                listener().onAdLoaded(ad);
            } else {
                listener().onAdLoadFailed(adUnitId, () -> "the SDK is not initialized");
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void showAd(String placement) {
        if (!loaded) {
            handler.post(() -> listener().onAdDisplayFailed(ad, () -> "no ad is loaded"));
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener().onAdDisplayed(ad);
            played();
            listener().onAdHidden(ad);
        });
    }
}
