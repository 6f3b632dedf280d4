// Stand-in (stubs/) for the interstitial ad unit over AppLovin MAX (see FullscreenAd).
package adunits;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class InterstitialAd extends FullscreenAd {
    private MaxAdListener listener;

    public InterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    @Override
    MaxAdListener listener() {
        return listener;
    }
}
