/*
 * Wraps the AppsFlyerLib ad SDK behind a process-wide singleton. init starts the SDK with the
 * activity and the banner container, then installs one forwarding listener for each ad format.
 * Each forwarder reports shows and clicks to MobclickAgent through trackAdEvent. It then hands
 * every callback to whichever app-level AdListener was last set with setVideoListener,
 * setInterstitialListener or setBannerListener. Those fields are read at callback time, so
 * listeners may be set before or after init, and a null field drops the callback. The query and
 * show methods pass straight through to the SDK, and a few counters track rewarded-video shows
 * against a daily cap stored through PublishPrefs.
 */
package app.ads;

import static strings.StringDecryptor.decrypt;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.ViewGroup;

import app.prefs.PublishPrefs;

import com.appsflyer.independent.AppsFlyerLib;
import com.appsflyer.independent.ad.AdListener;
import com.raltaren.bit.app.App;
import com.umeng.analytics.MobclickAgent;

public class AdManager {
    private static final String TAG = decrypt(new byte[]{}, "");
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object; the
     * private constructor keeps other code from making another.
     */
    private static final AdManager instance = new AdManager();
    /**
     * App-level receivers, one per format. Each stays null until its setter is called, and while
     * it is null the matching forwarder skips the call.
     */
    private AdListener bannerAdListener = null;
    private AdListener interstitialAdListener = null;
    private AdListener videoAdListener = null;
    private String currentPlacement = "";
    /**
     * Rewarded-video shows since the last recordDailyShow. The video forwarder's onAdShow raises
     * it and recordDailyShow sets it back to 0.
     */
    private int shownCount = 0;
    /**
     * Shows recorded today. It starts at 0 in memory; isUnderDailyLimit checks it against 5 and
     * recordDailyShow writes each new value to PublishPrefs.
     */
    private int dailyShowCount = 0;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    // Compares whole days since the epoch and stores the current time when a new day began
    private boolean isNewDay() {
        // When nothing is stored, the default 0 maps to day 0, so the first call on a device
        // returns true and stores the time.
        long lastShownTime = PublishPrefs.getLong(
                App.instance,
                decrypt(new byte[]{}, ""),
                0L);
        long currTime = System.currentTimeMillis();
        // Integer division by DAY_IN_MILLIS counts whole days since the epoch in UTC, so the day
        // turns over at UTC midnight, not local midnight. Example: stored 259_205_000 and now
        // 300_000_000 both give day 3, so nothing is written and false is returned.
        int lastDays = (int) (lastShownTime / DateUtils.DAY_IN_MILLIS);
        int currDays = (int) (currTime / DateUtils.DAY_IN_MILLIS);
        if (lastDays != currDays) {
            // The stored time moves only when the day changes, so it keeps the first check of each
            // day and a second call on the same day returns false.
            PublishPrefs.putLong(
                    App.instance,
                    decrypt(new byte[]{}, ""),
                    currTime);
            return true;
        }
        return false;
    }

    private boolean isUnderDailyLimit() {
        // True while fewer than 5 shows are recorded: counts 0 to 4 pass, and 5 or more fail.
        return dailyShowCount < 5;
    }

    private void incrementShownCount() {
        shownCount++;
    }

    private void recordDailyShow() {
        // Starts a new show cycle before raising the daily total, then writes the new total to
        // PublishPrefs so the stored value always matches the in-memory one.
        shownCount = 0;
        dailyShowCount++;
        PublishPrefs.putInt(
                App.instance,
                decrypt(new byte[]{}, ""),
                dailyShowCount);
    }
    // **************************************************************************
    // *                                                                        *
    // *                           初始化 广告回调                              *
    // *                                                                        *
    // **************************************************************************
    // 初始化
    public void init(Activity activity, ViewGroup bannerLayout) {
        // Starts the SDK first and only then attaches the forwarders, so the SDK's listener
        // setters run against an initialized instance.
        AppsFlyerLib.getInstance().init(activity, bannerLayout);
        registerVideoListener(activity);
        registerInterstitialListener(activity);
        registerBannerListener(activity, bannerLayout);
    }

    // 激励广告
    public boolean hasRewardedVideo(String placement) {
        return AppsFlyerLib.getInstance().hasRewardedVideo(placement);
    }
    public void showRewardedVideo(String placement) {
        AppsFlyerLib.getInstance().showRewardedVideo(placement);
    }

    // 插屏广告
    public boolean hasInterstitialAd(String placement) {
        return AppsFlyerLib.getInstance().hasInterstitialAd(placement);
    }
    public void showInterstitialAd(String placement) {
        AppsFlyerLib.getInstance().showInterstitialAd(placement);
    }

    // banner广告
    public void showBannerAd(int interval) {
        // The interval goes to the SDK unchanged; UnityBridge.showDefaultBannerAd passes 1.
        AppsFlyerLib.getInstance().showBannerAd(interval);
    }
    public void hideBannerAd() {
        AppsFlyerLib.getInstance().hideBannerAd();
    }

    public void setBannerListener(AdListener adListener) {
        // Replaces any earlier listener. The forwarder reads the field on each callback, so the
        // change takes effect from the next event.
        bannerAdListener = adListener;
    }
    public void setInterstitialListener(AdListener adListener) {
        interstitialAdListener = adListener;
    }
    public void setVideoListener(AdListener adListener) {
        videoAdListener = adListener;
    }

    // **************************************************************************
    // *                                                                        *
    // *                              内部实现                                  *
    // *                                                                        *
    // **************************************************************************
    private void registerVideoListener(final Activity activity) {
        AppsFlyerLib.getInstance().setVideoAdListener(new AdListener() {
            @Override
            public void onAdLoaded(String placement) {
                if (null != videoAdListener)
                    videoAdListener.onAdLoaded(placement);
            }

            @Override
            public void onAdLoadFailed(String placement) {
                if (null != videoAdListener)
                    videoAdListener.onAdLoadFailed(placement);
            }

            @Override
            public void onAdShow(String placement) {
                // The show is counted before tracking and forwarding, so shownCount already
                // includes it when the app listener runs.
                incrementShownCount();
                // Sends a MobclickAgent event built from fixed format, type and detail strings;
                // the placement name is not part of the event.
                trackAdEvent(decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""));
                if (null != videoAdListener)
                    videoAdListener.onAdShow(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                trackAdEvent(decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""));
                if (null != videoAdListener)
                    videoAdListener.onAdClicked(placement);
            }

            @Override
            public void onAdRewarded(String placement) {
                // Rewards are forwarded but neither counted nor tracked; UnityBridge uses this
                // callback to mark the reward before the close arrives.
                if (null != videoAdListener)
                    videoAdListener.onAdRewarded(placement);
            }

            @Override
            public void onAdClosed(String placement) {
                if (null != videoAdListener)
                    videoAdListener.onAdClosed(placement);
            }
        });
    }

    private void registerInterstitialListener(Activity activity) {
        // Same forwarding pattern as the video listener, except that shows are not added to
        // shownCount.
        AppsFlyerLib.getInstance().setInterstitialAdListener(new AdListener() {
            @Override
            public void onAdLoaded(String placement) {
                if (null != interstitialAdListener)
                    interstitialAdListener.onAdLoaded(placement);
            }

            @Override
            public void onAdLoadFailed(String placement) {
                if (null != interstitialAdListener)
                    interstitialAdListener.onAdLoadFailed(placement);
            }

            @Override
            public void onAdShow(String placement) {
                trackAdEvent(decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""));
                if (null != interstitialAdListener)
                    interstitialAdListener.onAdShow(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                trackAdEvent(decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""));
                if (null != interstitialAdListener)
                    interstitialAdListener.onAdClicked(placement);
            }

            @Override
            public void onAdRewarded(String placement) {
                if (null != interstitialAdListener)
                    interstitialAdListener.onAdRewarded(placement);
            }

            @Override
            public void onAdClosed(String placement) {
                if (null != interstitialAdListener)
                    interstitialAdListener.onAdClosed(placement);
            }
        });
    }

    private void registerBannerListener(Activity activity,
                                        ViewGroup bannerLayout) {
        // Banner callbacks follow the same pattern: shows and clicks are tracked, and every event
        // goes to bannerAdListener when one is set.
        AppsFlyerLib.getInstance().setBannerAdListener(new AdListener() {
            @Override
            public void onAdLoaded(String placement) {
                if (null != bannerAdListener)
                    bannerAdListener.onAdLoaded(placement);
            }

            @Override
            public void onAdLoadFailed(String placement) {
                if (null != bannerAdListener)
                    bannerAdListener.onAdLoadFailed(placement);
            }

            @Override
            public void onAdShow(String placement) {
                trackAdEvent(decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""));
                if (null != bannerAdListener)
                    bannerAdListener.onAdShow(placement);
            }

            @Override
            public void onAdClicked(String placement) {
                trackAdEvent(decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""),
                        decrypt(new byte[]{}, ""));
                if (null != bannerAdListener)
                    bannerAdListener.onAdClicked(placement);
            }

            @Override
            public void onAdRewarded(String placement) {
                if (null != bannerAdListener)
                    bannerAdListener.onAdRewarded(placement);
            }

            @Override
            public void onAdClosed(String placement) {
                if (null != bannerAdListener)
                    bannerAdListener.onAdClosed(placement);
            }
        });
    }

    private void trackAdEvent(String adFormat, String adType, String detail) {
        // The event key joins adFormat, a fixed middle string and adType in that order, so events
        // are grouped by format and type together while the detail travels as the event value.
        String key = adFormat + decrypt(new byte[]{}, "") + adType;
        MobclickAgent.onEvent(App.instance, key, detail);
    }
}
