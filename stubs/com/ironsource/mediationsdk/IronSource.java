// Stand-in (stubs/) for the IronSource offerwall: with an app key it is available, opens when shown and closes when the user closes it (closeOfferwall).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import java.util.Arrays;

/**
 * Never calls onOfferwallAdCredited, so no credits arrive, unlike IronSource, which credits the
 * user's completed offers.
 */
public class IronSource {

    public enum AD_UNIT {
        OFFERWALL
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static OfferwallListener listener;
    private static String userId;
    private static boolean available;
    private static String openFor;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        available = !TextUtils.isEmpty(appKey) && Arrays.asList(adUnits).contains(AD_UNIT.OFFERWALL);
        handler.post(() -> {
            if (listener != null) {
                listener.onOfferwallAvailable(available);
            }
        });
    }

    public static void setOfferwallListener(OfferwallListener offerwallListener) {
        listener = offerwallListener;
    }

    public static boolean isOfferwallAvailable() {
        return available;
    }

    public static void showOfferwall() {
        handler.post(() -> {
            if (!available) {
                listener.onOfferwallShowFailed(new IronSourceError("no offerwall is available"));
                return;
            }
            openFor = userId;
            listener.onOfferwallOpened();
        });
    }

    /** The user of the open wall, or null when none is open. */
    public static String getOpenOfferwallUser() {
        return openFor;
    }

    // The user closes the open wall
    public static void closeOfferwall() {
        if (openFor != null) {
            openFor = null;
            listener.onOfferwallClosed();
        }
    }
}
