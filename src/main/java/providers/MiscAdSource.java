/*
 * Hands readiness, loading and showing to the static methods of MediationMiscSdk. Each show passes
 * a new callback that forwards the video's shown, rewarded and closed events to this source's
 * listener and drops them when no listener is set.
 */
package providers;

import android.content.Context;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import adsource.AdSource;

/**
 * The rewarded videos of the misc ad SDK.
 */
public class MiscAdSource extends AdSource {

    public MiscAdSource(Context context, String name) {
        super(context, name);
    }

    @Override
    public boolean isReady() {
        return MediationMiscSdk.isRewardedVideoReady();
    }

    @Override
    public void preload() {
        MediationMiscSdk.loadRewardedVideo();
    }

    @Override
    protected void showAd(String placement) {
        // The callback reads listener when each event fires, so a listener changed during a show
        // receives the later events.
        MediationMiscSdk.showRewardedVideo(placement, new MediationMiscSdk.RewardedVideoListener() {
            @Override
            public void onVideoShown() {
                if (listener != null) {
                    listener.onShown(MiscAdSource.this);
                }
            }

            @Override
            public void onVideoRewarded() {
                if (listener != null) {
                    listener.onRewarded(MiscAdSource.this);
                }
            }

            @Override
            public void onVideoClosed() {
                if (listener != null) {
                    listener.onClosed(MiscAdSource.this);
                }
            }
        });
    }
}
