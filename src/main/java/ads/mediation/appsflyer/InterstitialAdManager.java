/*
 * Loads and shows one full-screen interstitial through the MAX listener API. setAdUnitId must come
 * before initAd, which builds the ad, attaches callbacks and starts the first load. Load and
 * display failures post another load on the main handler with a growing delay; successful loads
 * and shows reset that delay. Closing the ad reloads at once. Callbacks report the static
 * currentPlacement, which showInterstitialAd sets just before showing.
 */
package ads.mediation.appsflyer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Date;

import adunits.InterstitialAd;
import app.prefs.MainHandler;

public class InterstitialAdManager {

    private static final String TAG = "AppsFlyerInterstitial";

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    private InterstitialAdManager() {}

    public static InterstitialAdManager getInstance() {

        return instance;

    }

    private InterstitialAd interstitialAd;
    /**
     * Static and set only when a show starts. Events before any show carry an empty string, and
     * later loads carry the last shown placement.
     */
    public static String currentPlacement = "";
    /**
     * Wall-clock milliseconds of the last display or close; it is 0 until the first one.
     */
    private long lastShownTime = 0L;
    private AdEventListener listener = null;

    private String adUnitId = "";

    /**
     * Each call replaces the ad object. An empty id or the literal "null" leaves any previous ad
     * in place.
     */
    public InterstitialAdManager initAd(Activity activity) {


        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, "unit is is empty");
            return this;
        }

        if (TextUtils.equals(adUnitId, "null")) {
            Log.e(TAG, "unit is is null");
            return this;
        }

        interstitialAd = new InterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

                Log.e(TAG, "onInterstitialAdLoadFail: " + error.getAdLoadFailureInfo());

                if (listener != null) {
                    listener.onAdLoadFailed(currentPlacement);
                }

                scheduleRetry();

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

                if (listener != null) {
                    listener.onAdShow(currentPlacement);
                }

                recordShownTime();

                resetRetry();
            }

            @Override
            public void onAdHidden(MaxAd ad) {

                // Cleared before the reload, so if that reload fails, retries start back at a 1 ms
                // delay.
                resetRetry();

                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }

                if (listener != null) {
                    listener.onAdClosed(currentPlacement);
                }

                // Recorded again on close, so lastShownTime ends at the close time rather than the
                // display time.
                recordShownTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                Log.e(TAG, "onAdDisplayFailed: " + error.getAdLoadFailureInfo());
                // The listener is not told of display failures; only a reload is scheduled.
                scheduleRetry();
            }
        });

        interstitialAd.loadAd();

        return this;

    }

    public boolean hasInterstitialAd(String placement) {

        if (interstitialAd == null) {
            return false;
        } else {
            if (interstitialAd.isReady()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Does nothing when no ad is ready. currentPlacement is set first so the display callbacks
     * report this placement.
     */
    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            currentPlacement = placement;
            interstitialAd.showAd(currentPlacement);
        }
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void recordShownTime() {
        lastShownTime = new Date().getTime();
    }

    public InterstitialAdManager setListener(AdEventListener l) {
        listener = l;
        return this;
    }

    public InterstitialAdManager setAdUnitId(String unit_id) {
        adUnitId = unit_id;
        return this;
    }

    private int retryAttempt = 0;

    /**
     * One shared Runnable that reloads only once initAd has built an ad.
     */
    private final Runnable retryRunnable = new Runnable() {
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    // Exponential back-off: the delay doubles on each failure, capped at 2^9 ms
    private void scheduleRetry() {
        // Delay by attempt: 0 gives 1 ms, 1 gives 2 ms, 3 gives 8 ms. From the tenth straight
        // failure on, the attempt is clamped back to 9, so each later retry waits 512 ms until a
        // load or display resets it.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int interval = (int) Math.pow(2, retryAttempt);
        MainHandler.getHandler().postDelayed(retryRunnable, interval);
        retryAttempt++;
    }

    private void resetRetry() {
        retryAttempt = 0;
    }

}
