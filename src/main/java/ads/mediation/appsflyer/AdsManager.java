/*
 * Single entry point for the app's ads: it wires the interstitial, rewarded and banner managers
 * and AdPriorityController to caller-supplied AdPlacementListener objects, and passes icon and
 * interactive calls to MediationMiscSdk only in all-channel builds. initSdks sets unit ids from
 * manifest meta-data, applyPriority loads a priority order from JSON, and initForActivity
 * registers the callbacks that route SDK events to the listeners. A rewarded request with no
 * rewarded ad ready falls back to an interstitial, and rewardFromInterstitial then makes that
 * interstitial's close also report a reward and a close to the rewarded listener. Impressions,
 * rewards and requests are also logged through trackEvent.
 */
package ads.mediation.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import adsource.AdSource;
import app.prefs.MaxPrefs;
import adsource.AdSourceListener;
import event.report.EventLogger;
import ads.listener.AdPlacementListener;
import ads.sdk.EnvConfig;
import app.utils.Logger;
import ads.sdk.MediationSdk;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsManager {

    private static final String TAG = "AppsFlyerAdsMgr";

    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * the listener fields and flags below.
     */
    private static final AdsManager INSTANCE = new AdsManager();

    /**
     * Becomes true only after a non-empty "all" priority array has been applied; from then on
     * applyPriority returns at once, so that order stays fixed for the life of the process.
     */
    private boolean priorityApplied = false;

    // Set when a rewarded request falls back to an interstitial
    private boolean rewardFromInterstitial = false;

    /**
     * Each may be null; every callback checks before forwarding, so events that arrive before a
     * listener is set are dropped, not queued.
     */
    private AdPlacementListener bannerListener = null;
    private AdPlacementListener interstitialListener = null;
    private AdPlacementListener rewardedListener = null;

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    private AdsManager() {
    }

    public void setBannerListener(AdPlacementListener listener) {
        bannerListener = listener;
    }

    public void setInterstitialListener(AdPlacementListener listener) {
        interstitialListener = listener;
    }

    public void setRewardedListener(AdPlacementListener listener) {
        rewardedListener = listener;
    }

    /**
     * Logs one event named "newbyear_common_event" with parameters
     * {"event_name":"video_interstitial_play","properties":{"action":action,"type":type}}; type is
     * left out when null or empty, as for the "touch" event. A JSON or logger exception is printed
     * and swallowed, so it does not propagate to the ad call that triggered it.
     */
    private void trackEvent(String action, String type) {
        try {
            JSONObject parameters = new JSONObject();
            JSONObject properties = new JSONObject();
            properties.put("action", action);
            if (!TextUtils.isEmpty(type)) {
                properties.put("type", type);
            }
            parameters.put("event_name", "video_interstitial_play");
            parameters.put("properties", properties);
            EventLogger.logEvent("newbyear_common_event", parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initSdks(Application application, Map<String, String> params) {
        // The priority controller is initialised before any unit id is set; applyPriority later
        // updates this same controller.
        AdPriorityController.getInstance().init();
        // The unit ids are the manifest's meta-data under the AdUnitIds keys
        RewardedAdManager.getInstance().setAdUnitId(MaxPrefs.getMetaData(application, AdUnitIds.maxRewardUnitId));
        // getMetaData gives null for an absent key and an empty string if the lookup throws, so a
        // missing manifest entry reaches the managers as null or empty instead of raising an
        // exception here.
        InterstitialAdManager.getInstance().setAdUnitId(MaxPrefs.getMetaData(application, AdUnitIds.maxInterstitialUnitId));
        BannerAdManager.getInstance().setAdUnitId(MaxPrefs.getMetaData(application, AdUnitIds.maxBannerUnitId));
        // The misc SDK is started only in all-channel builds; every other MediationMiscSdk call in
        // this class is guarded by the same check.
        if (EnvConfig.isAllChannel()) {
            MediationMiscSdk.init(application, params, com.appsflyer.independent.AdSourceSettings.shouldPreload());
        }
    }

    public void applyPriority(String json) {
        Log.v(TAG, "priority");
        Logger.v(TAG, "priority: " + json);
        // Expected input looks like {"all":[...],"misc":[...]}; null or empty text is ignored, as
        // is any call after an all array was applied.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (priorityApplied) {
            return;
        }
        // Malformed JSON, or an exception from either priority update, is swallowed without any
        // log.
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (EnvConfig.isAllChannel()) {
                // Both keys must be present even when only one is used. Example:
                // {"all":[],"misc":["a"]} applies only the misc order and leaves priorityApplied
                // false, so a later call can still apply an all order and apply misc again.
                if (jsonObj.has("all") && jsonObj.has("misc")) {
                    JSONArray allJson = jsonObj.optJSONArray("all");
                    JSONArray miscJson = jsonObj.optJSONArray("misc");
                    if (allJson != null && allJson.length() > 0) {
                        Log.v(TAG, "all");
                        AdPriorityController.getInstance().updatePriorityFromJson(allJson);
                        priorityApplied = true;
                    }
                    if (miscJson != null && miscJson.length() > 0) {
                        Log.v(TAG, "misc");
                        MediationMiscSdk.setSdkPriority(miscJson);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Initialises the mediation SDK with the activity first, then registers rewarded, interstitial
     * and banner callbacks, each of which also initialises its manager's ad.
     */
    public void initForActivity(Activity activity, ViewGroup adContainer) {
        MediationSdk.initializeMax(activity);
        registerRewardedCallbacks(activity);
        registerInterstitialCallbacks(activity);
        registerBannerCallbacks(activity, adContainer);
        if (EnvConfig.isAllChannel()) {
            MediationMiscSdk.init(activity);
        }
    }

    /**
     * Mirrors showRewardedVideo: true when either a rewarded ad or an interstitial fallback is
     * ready for the scene, so true does not promise a rewarded format.
     */
    public boolean hasRewardedVideo(String scene) {
        return AdPriorityController.getInstance().hasRewardedVideo(scene) ||
                hasInterstitialAd(scene);
    }

    public void showRewardedVideo(String scene) {
        // The touch event is logged on every request, before it is known which format will be
        // shown.
        trackEvent("touch", null);
        if (AdPriorityController.getInstance().hasRewardedVideo(scene)) {
            AdPriorityController.getInstance().showRewardedVideo(scene);
        } else {
            // Set before showing so the interstitial callbacks treat this show as a rewarded one;
            // the flag stays set until showInterstitialAd clears it.
            rewardFromInterstitial = true;
            InterstitialAdManager.getInstance().showInterstitialAd(scene);
        }
    }

    public boolean hasInterstitialAd(String scene) {
        return InterstitialAdManager.getInstance().hasInterstitialAd(scene);
    }

    public void showInterstitialAd(String scene) {
        // Clears the fallback flag so a plain interstitial's close does not report a reward to the
        // rewarded listener.
        rewardFromInterstitial = false;
        InterstitialAdManager.getInstance().showInterstitialAd(scene);
    }

    public void showBannerAd(int gravity) {
        BannerAdManager.getInstance().showBannerAd(gravity);
    }

    public void hideBannerAd() {
        BannerAdManager.getInstance().hideBannerAd();
    }

    private void registerRewardedCallbacks(Activity activity) {
        RewardedAdManager.getInstance().initAd(activity);
        // Rewarded show, reward, click and close events come from AdPriorityController's callback,
        // not from RewardedAdManager, and are forwarded with the source's ad unit id; no load
        // events are forwarded for this format.
        AdPriorityController.getInstance().setCallback(new AdSourceListener() {
            @Override
            public void onAdShow(AdSource adSource) {
                trackEvent("impression", "video");
                if (rewardedListener != null) {
                    rewardedListener.onAdShow(adSource.getAdUnitId());
                }
            }

            @Override
            public void onAdRewarded(AdSource adSource) {
                trackEvent("rewarded", "video");
                if (rewardedListener != null) {
                    rewardedListener.onAdRewarded(adSource.getAdUnitId());
                }
            }

            @Override
            public void onAdClicked(AdSource adSource) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(adSource.getAdUnitId());
                }
            }

            @Override
            public void onAdClosed(AdSource adSource) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClosed(adSource.getAdUnitId());
                }
                // Every rewarded close also records a shown time on InterstitialAdManager, after
                // the rewarded listener has been told.
                InterstitialAdManager.getInstance().recordShownTime();
            }
        });
    }

    private void registerInterstitialCallbacks(Activity activity) {
        // setListener returns the manager, so the listener is attached before initAd is called on
        // that same manager.
        InterstitialAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {
                if (interstitialListener != null) {
                    interstitialListener.onAdLoaded(adUnitId);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {
                if (interstitialListener != null) {
                    interstitialListener.onAdLoadFailed(adUnitId);
                }
            }

            @Override
            public void onAdShow(String adUnitId) {
                // Only fallback shows log an impression, with type interstitial; a plain
                // interstitial logs nothing here.
                if (rewardFromInterstitial) {
                    trackEvent("impression", "interstitial");
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdShow(adUnitId);
                }
            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (interstitialListener != null) {
                    interstitialListener.onAdClicked(adUnitId);
                }
            }

            @Override
            public void onAdRewarded(String adUnitId) {
                if (interstitialListener != null) {
                    interstitialListener.onAdRewarded(adUnitId);
                }
            }

            @Override
            public void onAdClosed(String adUnitId) {
                // For a fallback show every close counts as the reward: the rewarded listener gets
                // onAdRewarded then onAdClosed with the interstitial's unit id, and only
                // afterwards does the interstitial listener get its own close.
                if (rewardFromInterstitial) {
                    trackEvent("rewarded", "interstitial");
                    if (rewardedListener != null) {
                        rewardedListener.onAdRewarded(adUnitId);
                        rewardedListener.onAdClosed(adUnitId);
                    }
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdClosed(adUnitId);
                }
            }
        }).initAd(activity);
    }

    private void registerBannerCallbacks(Activity activity, ViewGroup adContainer) {
        // All six events pass straight to bannerListener; init then attaches the banner manager to
        // the given container.
        BannerAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {
                if (bannerListener != null) {
                    bannerListener.onAdLoaded(adUnitId);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {
                if (bannerListener != null) {
                    bannerListener.onAdLoadFailed(adUnitId);
                }
            }

            @Override
            public void onAdShow(String adUnitId) {
                if (bannerListener != null) {
                    bannerListener.onAdShow(adUnitId);
                }
            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (bannerListener != null) {
                    bannerListener.onAdClicked(adUnitId);
                }
            }

            @Override
            public void onAdRewarded(String adUnitId) {
                if (bannerListener != null) {
                    bannerListener.onAdRewarded(adUnitId);
                }
            }

            @Override
            public void onAdClosed(String adUnitId) {
                if (bannerListener != null) {
                    bannerListener.onAdClosed(adUnitId);
                }
            }
        }).init(activity, adContainer);
    }

    public void adFlyShowIconAd(String appId, int x, int y, int width, int height, boolean shouldAutoStart) {
        // Outside all-channel builds the adFly and okSpin methods do nothing and the two readiness
        // checks return false.
        if (EnvConfig.isAllChannel()) {
            MediationMiscSdk.adFlyShowIconAd(appId, x, y, width, height, shouldAutoStart);
        }
    }

    public void adFlyHideIconAd(String adId) {
        if (EnvConfig.isAllChannel()) {
            MediationMiscSdk.adFlyHideIconAd(adId);
        }
    }

    public void okSpinLoadIconAd(String adType) {
        if (EnvConfig.isAllChannel()) {
            MediationMiscSdk.okSpinLoadIconAd(adType);
        }
    }

    public boolean okSpinIsIconReady(String adType) {
        if (EnvConfig.isAllChannel()) {
            return MediationMiscSdk.okSpinIsIconReady(adType);
        } else {
            return false;
        }
    }

    public void okSpinShowIconAd(String adType, int x, int y, int size, int side) {
        if (EnvConfig.isAllChannel()) {
            MediationMiscSdk.okSpinShowIconAd(adType, x, y, size, side);
        }
    }

    public void okSpinHideIconAd(String adType) {
        if (EnvConfig.isAllChannel()) {
            MediationMiscSdk.okSpinHideIconAd(adType);
        }
    }

    public boolean okSpinIsInteractiveReady(String placementAlias) {
        if (EnvConfig.isAllChannel()) {
            return MediationMiscSdk.okSpinIsInteractiveReady(placementAlias);
        } else {
            return false;
        }
    }

    public void okSpinOpenInteractive(String placementAlias) {
        if (EnvConfig.isAllChannel()) {
            MediationMiscSdk.okSpinOpenInteractive(placementAlias);
        }
    }
}
