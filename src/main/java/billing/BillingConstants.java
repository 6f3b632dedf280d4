/*
 * Holds the SKU prefixes and test SKU strings, plus a check on whether the app's package name
 * equals either of two sample package names.
 */
package billing;

import android.content.Context;
import android.text.TextUtils;

public final class BillingConstants {
    public static final String IAP_PREFIX = "iap_";
    /**
     * isSubscriptionSku and isSubscriptionPurchase fall back to this prefix when a SKU has no
     * cached details.
     */
    public static final String SUBSCRIPTION_PREFIX = "subs_";

    public static final String TEST_SUBSCRIPTION_SKU = "subs_dy3";
    public static final String TEST_PURCHASED_SKU = "android.test.purchased";


    public static boolean isBillingTestPackName(Context context) {
        return TextUtils.equals("com.sample.kotlin.trivialdrive", context.getPackageName()) ||
                TextUtils.equals("com.sample.billingtest", context.getPackageName());
    }
}
