/*
 * Static entry point for the host app. It stores the activity, callback and user id in
 * BillingSession, then forwards each request to the single BillingViewModel, which owns the
 * BillingManager. initBilling must run first: the other calls use the manager it creates, and
 * launchBillingFlow uses the activity it stores.
 */
package billing;

import android.app.Activity;
import android.util.Log;

import androidx.collection.ArrayMap;

import app.prefs.MaxPrefs;
import event.report.EventLogger;

public class BillingApi {

    private static String TAG = "appsflyer_BillingSdk";

    /**
     * 初始化:
     * 在 Activity 中创建结算管理并开始连接，同时上报库版本
     */
    public static void initBilling(Activity activity, BillingCallback callback) {
        // Debug logging follows a preference read through the activity, so DebugLog output depends
        // on the host's setting.
        DebugLog.setDebug(MaxPrefs.isDebug(activity));
        // The activity and callback are stored before startBilling so that results arriving later
        // can reach the callback and use the activity.
        BillingSession.currentActivity = activity;
        BillingSession.listener = callback;
        BillingViewModel.getInstance().startBilling(activity);
        // Reports the library name and its version string as an analytics event on every init.
        EventLogger.logEvent("newbyear_lib_ver", new ArrayMap<String, Object>() {
            {
                put("name", "billing");
                put("value", "1.0.18");
            }
        });
    }

    public static void onResume(Activity activity) {
        BillingViewModel.getInstance().onResume(activity);
    }


    /**
     * 释放结算资源
     */
    public static void stopBilling(Activity activity) {
        BillingViewModel.getInstance().stopBilling(activity);
    }

    // 登录成功
    public static void onLoginSuccess(String userId) {
        // Read when a purchase is handled; it stays an empty string until this is called.
        BillingSession.userId = userId;
    }

    /**
     * 判断连接成功且 inapp/subs 商品详情均已查询完成
     */
    public static boolean isBillingInitSuccess() {
        // Stays false until the connection has answered OK and every queried product type has
        // loaded.
        return BillingViewModel.getInstance().isBillingInitSuccess();
    }

    public static void queryProductDetails(String[] inappSku, String[] subsSku) {
        BillingViewModel.getInstance().queryProductDetails(inappSku, subsSku);
    }

    public static void queryPurchaseHistory() {
        BillingViewModel.getInstance().queryPurchaseHistory();
    }

    /*
     * 购买: 在主线程中启动支付流程
     */
    public static void launchBillingFlow(final String sku) {
        // The purchase screen is started on the UI thread of the activity saved by initBilling.
        // The true or false result of purchaseProduct is not passed back to the caller.
        BillingSession.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingViewModel.getInstance().purchaseProduct(sku);
            }
        });
    }

    public static String getProductPrice(String sku) {
        return BillingViewModel.getInstance().getProductPrice(sku);
    }


    // 获取原价信息
    public static String getProductOriginalPrice(String sku) {
        return BillingViewModel.getInstance().getProductOriginalPrice(sku);
    }


    public static boolean isSubscriptionSku(String sku) {
        boolean isSubs = BillingViewModel.getInstance().isSubscriptionSku(sku);
        Log.v(TAG, sku + " isSubs: " + isSubs);
        return isSubs;
    }

    /**
     * Returns the price times 1,000,000, so 1.99 is 1990000, or 0 when the SKU is not cached.
     */
    public static long getPriceMicros(String sku) {
        return BillingViewModel.getInstance().getPriceMicros(sku);
    }

    public static String getPriceCurrency(String sku) {
        return BillingViewModel.getInstance().getPriceCurrency(sku);
    }
}
