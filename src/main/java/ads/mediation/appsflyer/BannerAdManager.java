/*
 * Manages one bottom banner through the AppLovin MAX listener API. init binds an activity and an
 * optional container and starts a load; showBannerAd attaches the banner view and starts
 * auto-refresh. setAdUnitId must come before init, because loadAd skips an empty id or the literal
 * "null". A failed load is remembered, so the next show hides and reloads instead of attaching.
 * Listener events always pass an empty placement.
 */
package ads.mediation.appsflyer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import adunits.BannerAd;

public class BannerAdManager {

    private static final String TAG = "AppsFlyerBanner";

    private Activity activity = null;
    private ViewGroup container = null;
    private AdEventListener listener = null;

    private BannerAdManager() {}

    private final static BannerAdManager instance =
            new BannerAdManager();

    public static BannerAdManager getInstance() {

        return instance;

    }

    private String adUnitId = "";
    private int width;
    private int height;
    /**
     * Static, so one banner exists per process. loadAd returns early while it is set, so a later
     * setAdUnitId does not replace it; init for another activity does.
     */
    private static BannerAd bannerAd;
    public void init(Activity activity, ViewGroup container) {

        // The banner's view belongs to the activity it was made for
        if (bannerAd != null && this.activity != activity) {
            bannerAd.recycle();
            bannerAd = null;
        }
        this.activity = activity;
        this.container = container;

        loadAd();

        // Only showBannerAd reads this size. Height is width / 6.4, so a 1080 px wide screen gives
        // a 1080 × 168 banner after truncation.
        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = (int) (width / 6.4f);
    }

    /**
     * Set by onAdLoadFailed and cleared by each loadAd call that passes the id checks;
     * showBannerAd reads it.
     */
    private boolean loadFailed = false;

    private void loadAd() {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, "unit is is empty");
            return;
        }

        if (TextUtils.equals(adUnitId, "null")) {
            Log.e(TAG, "unit is is null");
            return;
        }

        loadFailed = false;

        // An existing banner is kept, so repeated init calls on the same activity do not create a
        // second one.
        if (bannerAd != null) {
            return;
        }

        bannerAd = new BannerAd(adUnitId, activity);
        // Each event forwards to the listener with an empty placement. Display failures and expand
        // or collapse events are not forwarded.
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                loadFailed = true;
                Log.e(TAG, "onBannerFailed " + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdShow("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClosed("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }
        });

        bannerAd.loadAd();

    }

    private boolean isAvailable() {
        return activity != null;
    }

    /**
     * Returns unchanged when there is no banner or activity, or when the view already has a
     * parent, so repeated calls attach the view only once.
     */
    public void showBannerAd(int position) {

        // After a failed load, hideBannerAd recycles the banner and calls loadAd instead of
        // attaching the view.
        if (loadFailed) {
            hideBannerAd();
            return;
        }

        if (bannerAd == null || !isAvailable()) {
            return;
        }

        if (bannerAd.getView().getParent() != null) {
            return;
        }

        // Layout depends on the container. A FrameLayout or RelativeLayout gets bottom-aligned
        // params of the computed size. Any other container, or none, puts the view at the bottom
        // centre of the activity's content.
        if(container != null) {
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                container.addView(bannerAd.getView(), params);
            } else if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(bannerAd.getView(), params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.bottomMargin = 0;
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                activity.addContentView(bannerAd.getView(), params);
            }
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.bottomMargin = 0;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            activity.addContentView(bannerAd.getView(), params);
        }

        // Auto-refresh starts only after the view is attached.
        bannerAd.startAutoRefresh();

    }

    /**
     * Recycles the current banner and, when an activity is bound, calls loadAd again, which clears
     * loadFailed.
     */
    public void hideBannerAd() {

        if (bannerAd != null) {
            bannerAd.recycle();
        }

        if (isAvailable()) {
            loadAd();
        }

    }

    public BannerAdManager setListener(AdEventListener l) {
        listener = l;
        return this;
    }

    public BannerAdManager setAdUnitId(String unitId) {
        adUnitId = unitId;
        return this;
    }

}
