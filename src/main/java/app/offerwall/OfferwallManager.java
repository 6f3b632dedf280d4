/*
 * Keeps one adapter for each offerwall network whose key is set in AppConfig, and forwards init
 * and show calls to it. Adapters are created only in the constructor. For a network whose key is
 * null or empty, initOfferwall, showIronSource and showTapjoy silently do nothing.
 */
package app.offerwall;

import android.app.Activity;
import android.text.TextUtils;

import com.raltaren.bit.app.AppConfig;

import ads.AdProvider;

public class OfferwallManager extends AdProvider {

    private IronSourceAdapter ironSource;
    private TapjoyAdapter tapjoy;

    public OfferwallManager(Activity context) {
        super(context);

        // TextUtils.isEmpty is true for both null and "", so either value leaves the adapter field
        // null.
        if (!TextUtils.isEmpty(AppConfig.ironSourceAppKey)) {
            ironSource = new IronSourceAdapter(context);
        }

        if (!TextUtils.isEmpty(AppConfig.tapjoySdkKey)) {
            tapjoy = new TapjoyAdapter(context);
        }
    }

    @Override
    public void showOfferwall() {

    }

    @Override
    public void initOfferwall() {
        if (ironSource != null)
            ironSource.initOfferwall();

        if (tapjoy != null)
            tapjoy.initOfferwall();
    }

    public void showIronSource() {
        if (ironSource != null)
            ironSource.showOfferwall();
    }

    public void showTapjoy() {
        if (tapjoy != null)
            tapjoy.showOfferwall();
    }

    public void release(){

    }
}
