/*
 * Adapts the RewardedAdManager singleton to AdSource. The constructor installs a callback on the
 * manager that turns its load, show, reward and close events into this source's listener events,
 * and ignores load failures and clicks. Readiness is asked for the placement of the last show, and
 * showAd forwards the placement unchanged.
 */
package providers;

import android.content.Context;

import adsource.AdSource;
import ads.mediation.appsflyer.AdEventListener;
import ads.mediation.appsflyer.RewardedAdManager;

/**
 * The rewarded videos of the mediation, through RewardedAdManager, which loads its ad itself and
 * again after every close.
 */
public class MediationAdSource extends AdSource {

    public MediationAdSource(Context context, String name) {
        super(context, name);
        // listener is read at each callback rather than captured here, so a listener set after
        // construction still receives events, and a null listener drops them.
        RewardedAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String placement) {
                if (listener != null) {
                    listener.onLoaded(MediationAdSource.this);
                }
            }

            @Override
            public void onAdLoadFailed(String placement) {
            }

            @Override
            public void onAdClosed(String placement) {
                if (listener != null) {
                    listener.onClosed(MediationAdSource.this);
                }
            }

            @Override
            public void onAdShow(String placement) {
                if (listener != null) {
                    listener.onShown(MediationAdSource.this);
                }
            }

            @Override
            public void onAdClicked(String placement) {
            }

            @Override
            public void onAdRewarded(String placement) {
                if (listener != null) {
                    listener.onRewarded(MediationAdSource.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // getAdUnitId is set only by show, so before the first show readiness is asked for an
        // empty placement.
        return RewardedAdManager.getInstance().hasRewardedVideo(getAdUnitId());
    }

    /**
     * Does nothing, so refresh for this source only starts a new round.
     */
    @Override
    public void preload() {
    }

    @Override
    protected void showAd(String placement) {
        RewardedAdManager.getInstance().showRewardedVideo(placement);
    }
}
