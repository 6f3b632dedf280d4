// Stand-in (stubs/) for the rewarded ad unit over AppLovin MAX (see FullscreenAd): a played ad rewards the user.
package adunits;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class RewardedAd extends FullscreenAd {
    private MaxRewardedAdListener listener;

    private RewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static RewardedAd create(String adUnitId, Activity activity) {
        return new RewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    MaxAdListener listener() {
        return listener;
    }

    @Override
    void played() {
        // The reward calls come at once, with no playback between, unlike a real ad.
        listener.onRewardedVideoStarted(ad);
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward() {
        });
    }
}
