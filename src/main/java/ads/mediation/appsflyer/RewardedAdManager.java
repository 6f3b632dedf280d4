/*
 * Loads and shows one rewarded video through the MAX listener API, following the same steps as the
 * interstitial manager: setAdUnitId, then initAd, growing retry delays after failures, and a
 * reload once the ad closes. It also forwards reward grants. It keeps the display time, so a show
 * that never closes can trigger a reload after 45 seconds. AdPriorityController uses this class
 * when it has no sources or none is ready.
 */
package ads.mediation.appsflyer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import adunits.RewardedAd;
import app.prefs.MainHandler;

public class RewardedAdManager {

    private static final String TAG = "AppsFlyerRewarded";

    private static final RewardedAdManager instance = new RewardedAdManager();

    private RewardedAdManager() {}

    public static RewardedAdManager getInstance() {

        return instance;

    }

    private String adUnitId = "";

    private RewardedAd rewardedAd;
    private int retryAttempt = 0;
    /**
     * Set to the clock at display and zeroed at close, so a non-zero value means a shown ad has
     * not yet closed.
     */
    private long lastShownTime = 0;
    /**
     * Static and set only when a show starts, so events before any show report an empty string.
     */
    public static String currentPlacement = "";
    private AdEventListener listener = null;

    /**
     * An empty id or the literal "null" logs and returns without building an ad, so later
     * readiness checks report false.
     */
    public RewardedAdManager initAd(Activity activity) {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, "unit is is empty");
            return this;
        }

        if (TextUtils.equals(adUnitId, "null")) {
            Log.e(TAG, "unit is is null");
            return this;
        }

        rewardedAd = RewardedAd.create(adUnitId, activity);

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                if (listener != null) {
                    listener.onAdRewarded(currentPlacement);
                }
            }
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(TAG, "onRewardedVideoAdFailed: " + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(currentPlacement);
                }
                scheduleRetry();

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                lastShownTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow(currentPlacement);
                }
                resetRetry();

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Cleared so hasRewardedVideo no longer treats this show as stuck.
                lastShownTime = 0;
                if (listener != null) {
                    listener.onAdClosed(currentPlacement);
                }
                resetRetry();
                // Reloads right after close so the next show can find a ready ad.
                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                }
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
                // Only a delayed reload follows a display failure, and the listener is not told.
                scheduleRetry();
            }
        });

        rewardedAd.loadAd();

        return this;

    }

    /**
     * Returns whether the ad is ready. When it is not, the call may also start a reload for a show
     * that never closed.
     */
    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) {
            return false;
        } else {
            if (rewardedAd.isReady()) {
                return true;
            } else {
                // Reload if an ad was displayed but never closed within 45 seconds
                if (lastShownTime > 0) {
                    // Zeroing first limits each stuck show to one reload. For example, a display
                    // at 10000 ms checked at 56000 ms gives 46000 > 45000, so it reloads and still
                    // returns false.
                    if (System.currentTimeMillis() - lastShownTime > 45000L) {
                        lastShownTime = 0;
                        rewardedAd.loadAd();
                    }
                }
                return false;
            }
        }
    }

    /**
     * Shows only when hasRewardedVideo is true. A stuck show older than 45 s therefore triggers a
     * reload here, but nothing is shown on this call.
     */
    public void showRewardedVideo(String placement) {
        if (hasRewardedVideo(placement)) {
            currentPlacement = placement;
            rewardedAd.showAd(placement);
        }
    }

    public RewardedAdManager setListener(AdEventListener l) {
        listener = l;
        return this;
    }

    public RewardedAdManager setAdUnitId(String unit_id) {
        adUnitId = unit_id;
        return this;
    }

    /**
     * Posted on the shared main handler; it reloads only once initAd has built an ad.
     */
    private final Runnable retryRunnable = new Runnable() {
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    // Exponential back-off: the delay doubles on each failure, capped at 2^9 ms
    private void scheduleRetry() {
        // Same schedule as the interstitial: 1, 2, 4 … 512 ms, staying at 512 ms after ten
        // straight failures until a load, display or close resets it.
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
