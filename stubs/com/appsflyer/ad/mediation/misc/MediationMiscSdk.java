// Stand-in (stubs/) for the misc ad SDK: rewarded videos, icon ads and interactive ads that load and show once an activity has started it, and play to their end as a user who watches them would.
package com.appsflyer.ad.mediation.misc;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class MediationMiscSdk {

    public interface RewardedVideoListener {
        void onVideoShown();

        void onVideoRewarded();

        void onVideoClosed();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Activity activity;
    private static boolean videoReady;
    private static final Set<String> loadedIcons = new CopyOnWriteArraySet<>();
    /** The icon ads on the screen. */
    public static final Set<String> shownIcons = new CopyOnWriteArraySet<>();
    /** The placements of the rewarded videos played, oldest first. */
    public static final List<String> playedVideos = new CopyOnWriteArrayList<>();
    /** The interactive ads opened, oldest first. */
    public static final List<String> openedInteractives = new CopyOnWriteArrayList<>();
    /** The priority of the SDK's own networks, as last set. */
    public static JSONArray sdkPriority;

    // preload: load a rewarded video as soon as an activity starts the SDK
    public static void init(Application application, Map<String, String> params, boolean preload) {
        videoReady = false;
        if (preload && activity != null) {
            loadRewardedVideo();
        }
    }

    public static void init(Activity activity) {
        MediationMiscSdk.activity = activity;
    }

    public static void setSdkPriority(JSONArray priority) {
        sdkPriority = priority;
    }

    public static boolean isRewardedVideoReady() {
        return videoReady;
    }

    public static void loadRewardedVideo() {
        handler.post(() -> videoReady = activity != null);
    }

    public static void showRewardedVideo(String placement, RewardedVideoListener listener) {
        if (!videoReady) {
            return;
        }
        videoReady = false;
        handler.post(() -> {
            playedVideos.add(placement);
            listener.onVideoShown();
            listener.onVideoRewarded();
            listener.onVideoClosed();
        });
    }

    public static void adFlyShowIconAd(String adUnitId, int x, int y, int width, int height, boolean autoStart) {
        if (activity != null) {
            shownIcons.add(adUnitId);
        }
    }

    public static void adFlyHideIconAd(String adUnitId) {
        shownIcons.remove(adUnitId);
    }

    public static void okSpinLoadIconAd(String adUnitId) {
        handler.post(() -> {
            if (activity != null) {
                loadedIcons.add(adUnitId);
            }
        });
    }

    public static boolean okSpinIsIconReady(String adUnitId) {
        return loadedIcons.contains(adUnitId);
    }

    public static void okSpinShowIconAd(String adUnitId, int x, int y, int width, int height) {
        if (loadedIcons.contains(adUnitId)) {
            shownIcons.add(adUnitId);
        }
    }

    public static void okSpinHideIconAd(String adUnitId) {
        shownIcons.remove(adUnitId);
    }

    public static boolean okSpinIsInteractiveReady(String placement) {
        return activity != null;
    }

    public static void okSpinOpenInteractive(String placement) {
        if (okSpinIsInteractiveReady(placement)) {
            openedInteractives.add(placement);
        }
    }
}
