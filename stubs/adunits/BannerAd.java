// Stand-in (stubs/) for the banner ad unit over AppLovin MAX: a plain blue bar marked "Ad" that loads once the SDK is initialized, and loads a new ad every 30 s while it refreshes.
package adunits;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class BannerAd {
    private static final long REFRESH_MILLIS = 30000;
    private final Activity activity;
    private final String adUnitId;
    private final MaxAd ad;
    private final TextView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            handler.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public BannerAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        ad = () -> adUnitId;
        view = new TextView(activity);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x3A, 0x7B, 0xD5));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (AppLovinSdk.getInstance(activity).isInitialized()) {
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, () -> "the SDK is not initialized");
            }
        });
    }

    public View getView() {
        return view;
    }

    public void startAutoRefresh() {
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_MILLIS);
    }

    // Stops the refresh and takes the bar off the screen
    public void recycle() {
        handler.removeCallbacks(refresh);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
