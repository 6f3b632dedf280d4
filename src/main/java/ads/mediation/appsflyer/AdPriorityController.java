/*
 * Keeps an ordered list of rewarded ad sources and decides which one shows. The list is rebuilt
 * from config given as a JSONArray or as a list of maps, where each entry names an sdk plus
 * daily_max and loop_count. Empty or unreadable input falls back to one default mediation source.
 * Every source reports to one shared internal listener. That listener forwards events to the
 * external callback and, on close, refreshes all sources when the last show asked for it. When the
 * list is empty, readiness checks and shows go to RewardedAdManager instead.
 */
package ads.mediation.appsflyer;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import adsource.AdSource;
import adsource.AdSourceListener;
import com.appsflyer.independent.AdSourceSettings;
import providers.MediationAdSource;
import providers.MiscAdSource;

/**
 * One instance per process. The constructor leaves the source list empty, so call init or an
 * updatePriority method before relying on sources.
 */
public class AdPriorityController {

    private static AdPriorityController instance;

    private final String TAG = "AppsFlyerAdsCtrl";

    private AdPriorityController() {
        adSources = new ArrayList<>();
        // Built once and given to every source. It reads getCallback() on each event, so a
        // callback set after the sources are built still receives events, and a null callback just
        // drops them.
        sourceListener = new AdSourceListener() {
            @Override
            public void onLoaded(AdSource adSource) {
                if (getCallback() != null) {
                    getCallback().onLoaded(adSource);
                }
            }

            @Override
            public void onShown(AdSource adSource) {
                if (getCallback() != null) {
                    getCallback().onShown(adSource);
                }
            }

            @Override
            public void onRewarded(AdSource adSource) {
                if (getCallback() != null) {
                    getCallback().onRewarded(adSource);
                }
            }

            @Override
            public void onClosed(AdSource adSource) {
                if (getCallback() != null) {
                    getCallback().onClosed(adSource);
                }
                // Runs after the callback, so the app hears the close first. It refreshes only
                // when the last showRewardedVideo set pendingRefresh.
                loadAllSources();
            }
        };
    }

    /**
     * Created on the first call; each later call returns the same object.
     */
    public static AdPriorityController getInstance() {
        if (instance == null) {
            instance = new AdPriorityController();
        }
        return instance;
    }

    /**
     * Java runs field initializers before the constructor body, so this null is assigned first and
     * the constructor's list replaces it.
     */
    private List<AdSource> adSources = null;
    private AdSourceListener sourceListener = null;
    /**
     * External receiver of forwarded source events; it may stay null.
     */
    private AdSourceListener callback;

    /**
     * Resets to a single default source named mediation. Unlike the update methods, it does not
     * preload.
     */
    public void init() {
        adSources.clear();
        AdSource mediationAdSource = new MediationAdSource(AdSourceSettings.getContext(), "mediation");
        mediationAdSource.setListener(sourceListener);
        adSources.add(mediationAdSource);
    }

    public void setCallback(AdSourceListener callback) {
        this.callback = callback;
    }

    public AdSourceListener getCallback() {
        return callback;
    }

    private boolean shouldPreloadSources() {
        return AdSourceSettings.shouldPreload();
    }

    /**
     * Rebuilds the list in array order, which is the priority order that showRewardedVideo walks.
     * sdk misc gives a MiscAdSource, and any other value gives a MediationAdSource carrying that
     * name. A null or empty array, or an exception outside the per-entry parsing, leaves just the
     * default source. Afterwards every source is preloaded when AdSourceSettings.shouldPreload()
     * is true.
     */
    public void updatePriorityFromJson(JSONArray ads) {

        Log.v(TAG, "start video Priority");

        try {
            if (ads != null && ads.length() > 0) {
                adSources.clear();
                for (int i = 0; i < ads.length(); i++) {
                    // optJSONObject returns null for a non-object entry. The has() call below then
                    // throws, the inner catch swallows it, and the entry is built with sdk
                    // mediation and both limits at -1.
                    JSONObject tmp = ads.optJSONObject(i);
                    // Falls back to "mediation" when the entry's sdk cannot be read
                    String sdk = "mediation";
                    // -1 is kept when the key is absent or its value is not numeric.
                    int dm = -1;
                    int lc = -1;

                    try {
                        if (tmp.has("sdk")) {
                            // A non-string sdk value throws ClassCastException here, which also
                            // skips the daily_max and loop_count reads, so both stay -1.
                            sdk = (String) tmp.opt("sdk");
                        }
                        Object dmObj = tmp.opt("daily_max");
                        if (dmObj != null) {
                            try {
                                // Parsing through a double accepts both 5 and "5.0". The cast
                                // truncates, so 3.7 becomes 3.
                                dm = (int) Double.parseDouble(dmObj.toString());
                            } catch (Exception e) {
                            }
                        }
                        Object pObj = tmp.opt("loop_count");
                        if (pObj != null) {
                            try {
                                lc = (int) Double.parseDouble(pObj.toString());
                            } catch (Exception e) {
                            }
                        }

                        Log.v(TAG, "sdk: " + sdk + " dm: " + dm + " lc: " + lc);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(sdk, "mediation")) {
                        AdSource mediationAdSource = new MediationAdSource(AdSourceSettings.getContext(), sdk);
                        mediationAdSource.setDailyMax(dm);
                        mediationAdSource.setLoopCount(lc);
                        mediationAdSource.setListener(sourceListener);
                        adSources.add(mediationAdSource);
                    } else if (TextUtils.equals(sdk, "misc")) {
                        AdSource miscAdSource = new MiscAdSource(AdSourceSettings.getContext(), sdk);
                        miscAdSource.setDailyMax(dm);
                        miscAdSource.setLoopCount(lc);
                        miscAdSource.setListener(sourceListener);
                        adSources.add(miscAdSource);
                    } else {
                        // Any name other than mediation or misc still gets a MediationAdSource,
                        // passed that name.
                        AdSource mediationAdSource = new MediationAdSource(AdSourceSettings.getContext(), sdk);
                        mediationAdSource.setDailyMax(dm);
                        mediationAdSource.setLoopCount(lc);
                        mediationAdSource.setListener(sourceListener);
                        adSources.add(mediationAdSource);
                    }
                }


            } else {
                adSources.clear();
                AdSource mediationAdSource = new MediationAdSource(AdSourceSettings.getContext(), "mediation");
                mediationAdSource.setListener(sourceListener);
                adSources.add(mediationAdSource);
            }
        } catch (Exception e) {

            // Any failure while building, such as a throwing source constructor, discards the
            // partly built list and uses the default source.
            adSources.clear();
            AdSource mediationAdSource = new MediationAdSource(AdSourceSettings.getContext(), "mediation");
            mediationAdSource.setListener(sourceListener);
            adSources.add(mediationAdSource);

        }

        // This also runs after both fallback paths, so the default source is preloaded too when
        // preloading is enabled.
        if (shouldPreloadSources()) {
            if (adSources != null && adSources.size() > 0) {
                for (int i = 0; i < adSources.size(); i++) {
                    AdSource adSource = adSources.get(i);
                    adSource.preload();
                }
            }
        }

    }

    /**
     * Same rules as updatePriorityFromJson, applied to config already parsed into maps.
     */
    public void updatePriorityFromMaps(List<Map<String, Object>> ads) {

        Log.v(TAG, "start video Priority");

        try {
            if (ads != null && ads.size() > 0) {
                adSources.clear();
                for (int i = 0; i < ads.size(); i++) {
                    Map<String, Object> tmp = ads.get(i);
                    // Falls back to "mediation" when the entry's sdk cannot be read
                    String sdk = "mediation";

                    int dm = -1;
                    int lc = -1;

                    try {
                        // A map without an sdk key yields null here, not mediation. Null matches
                        // neither name below, so it reaches the last branch and is passed as the
                        // name. A null map throws instead, which leaves sdk as mediation.
                        sdk = (String) tmp.get("sdk");
                        Object dmObj = tmp.get("daily_max");
                        if (dmObj != null) {
                            try {
                                dm = (int) Double.parseDouble(dmObj.toString());
                            } catch (Exception e) {
                            }
                        }
                        Object pObj = tmp.get("loop_count");
                        if (pObj != null) {
                            try {
                                lc = (int) Double.parseDouble(pObj.toString());
                            } catch (Exception e) {
                            }
                        }

                        Log.v(TAG, "sdk: " + sdk + " dm: " + dm + " lc: " + lc);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(sdk, "mediation")) {
                        AdSource mediationAdSource = new MediationAdSource(AdSourceSettings.getContext(), sdk);
                        mediationAdSource.setDailyMax(dm);
                        mediationAdSource.setLoopCount(lc);
                        mediationAdSource.setListener(sourceListener);
                        adSources.add(mediationAdSource);
                    } else if (TextUtils.equals(sdk, "misc")) {
                        AdSource miscAdSource = new MiscAdSource(AdSourceSettings.getContext(), sdk);
                        miscAdSource.setDailyMax(dm);
                        miscAdSource.setLoopCount(lc);
                        miscAdSource.setListener(sourceListener);
                        adSources.add(miscAdSource);
                    } else {
                        AdSource mediationAdSource = new MediationAdSource(AdSourceSettings.getContext(), sdk);
                        mediationAdSource.setDailyMax(dm);
                        mediationAdSource.setLoopCount(lc);
                        mediationAdSource.setListener(sourceListener);
                        adSources.add(mediationAdSource);
                    }

                }


            } else {
                adSources.clear();
                AdSource mediationAdSource = new MediationAdSource(AdSourceSettings.getContext(), "mediation");
                mediationAdSource.setListener(sourceListener);
                adSources.add(mediationAdSource);
            }
        } catch (Exception e) {

            adSources.clear();
            AdSource mediationAdSource = new MediationAdSource(AdSourceSettings.getContext(), "mediation");
            mediationAdSource.setListener(sourceListener);
            adSources.add(mediationAdSource);

        }

        if (shouldPreloadSources()) {
            if (adSources != null && adSources.size() > 0) {
                for (int i = 0; i < adSources.size(); i++) {
                    AdSource adSource = adSources.get(i);
                    adSource.preload();
                }
            }
        }

    }


    /**
     * True if any source is ready. The placement is used only when the list is empty and the check
     * goes to RewardedAdManager, which is the case before init or an update.
     */
    public boolean hasRewardedVideo(String placement) {
        boolean hasVideo = false;
        if (adSources != null && adSources.size() > 0) {
            for (int i = 0; i < adSources.size(); i++) {
                AdSource adSource = adSources.get(i);
                if (adSource.isReady() || hasVideo) {
                    hasVideo = true;
                }
            }
        } else {
            hasVideo = RewardedAdManager.getInstance().hasRewardedVideo(placement);
        }

        return hasVideo;
    }

    /**
     * Fallback for showRewardedVideo. It checks only isReady, not canShow, shows the first ready
     * source in list order, and otherwise hands the placement to RewardedAdManager.
     */
    private void showFirstReadySource(String placement) {
        boolean hasVideo = false;
        if (adSources != null && adSources.size() > 0) {
            for (int i = 0; i < adSources.size(); i++) {
                AdSource adSource = adSources.get(i);
                if (adSource.isReady()) {
                    adSource.show(placement);
                    hasVideo = true;
                    break;
                }
            }
        }

        if (!hasVideo) {
            RewardedAdManager.getInstance().showRewardedVideo(placement);
        }
    }

    /**
     * Set by each showRewardedVideo call and read on close by loadAllSources, so a refresh chosen
     * at show time runs again after the ad closes.
     */
    private boolean pendingRefresh = false;

    private void loadAllSources() {
        if (pendingRefresh) {
            if (adSources != null && adSources.size() > 0) {
                for (int i = 0; i < adSources.size(); i++) {
                    AdSource adSource = adSources.get(i);
                    adSource.refresh();
                }
            }
        }
    }

    /**
     * With one source, it shows that source if ready and always marks a refresh. With several, it
     * walks in priority order and shows the first source whose canShow is true. canRefresh is set
     * when a skipped source is not limited, or when the last source is reached while limited or
     * shown while reaching its limit. Example with two sources: the first has canShow false and
     * isLimited false, so canRefresh becomes true; the second shows; every source is then
     * refreshed now and again when the ad closes.
     */
    public void showRewardedVideo(String placement) {

        if (adSources != null && adSources.size() > 0) {

            int size = adSources.size();

            boolean hasVideo = false;

            boolean canRefresh = false;

            if (size == 1) {

                AdSource adSource = adSources.get(0);
                if (adSource.isReady()) {
                    adSource.show(placement);
                    hasVideo = true;
                }
                canRefresh = true;
            } else {
                // Show the first source in priority order that is allowed to show
                for (int i = 0; i < size; i++) {
                    AdSource adSource = adSources.get(i);

                    if (adSource.canShow()) {
                        if (adSource.reachesLimit() && (i == (size - 1))) {
                            canRefresh = true;
                        }
                        hasVideo = true;
                        adSource.show(placement);
                        break;
                    } else {
                        if (adSource.isLimited()) {
                            if (i == (size - 1)) {
                                canRefresh = true;
                            }
                        } else {
                            canRefresh = true;
                        }
                    }

                }
            }

            if (!hasVideo) {
                // No source passed the canShow walk, so try any ready source, then
                // RewardedAdManager.
                showFirstReadySource(placement);
            }


            // Reset on every call, so a refresh requested by an earlier show does not repeat on
            // this ad's close.
            pendingRefresh = false;
            if (canRefresh) {
                pendingRefresh = true;
                for (int i = 0; i < adSources.size(); i++) {
                    AdSource adSource = adSources.get(i);
                    adSource.refresh();
                }
            }
        } else {
            // No sources are configured, so RewardedAdManager shows directly.
            RewardedAdManager.getInstance().showRewardedVideo(placement);
        }

    }


}
