/*
 * Single instance between BillingApi and BillingManager. It creates and destroys the manager,
 * remembers which SKUs the host asked about, and turns manager events into BillingCallback calls
 * through BillingSession.listener. Two flags record whether the latest in-app and subscription
 * detail queries succeeded, and the host is told once both are true. Purchases reach the host only
 * for SKUs it listed in queryProductDetails. startBilling must run before the price and purchase
 * methods, which use the manager without a null check.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import event.report.EventLogger;

import org.json.JSONObject;

class BillingViewModel implements BillingManager.BillingUpdatesListener {

    private static final String TAG = "BillingViewModel";

    private BillingManager billingManager;

    /**
     * Both flags start true so that a type never queried does not block isBillingInitSuccess;
     * queryProductDetails sets a flag false when it queries that type.
     */
    private boolean inappSkuDetailsLoaded = true;
    private boolean subsSkuDetailsLoaded = true;

    private BillingViewModel() {
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, which creates the
     * instance lazily.
     */
    private static final class InstanceHolder {
        static final BillingViewModel INSTANCE = new BillingViewModel();
    }

    public boolean isBillingInitSuccess() {
        return billingManager != null
                && billingManager.isSetupOk()
                && inappSkuDetailsLoaded
                && subsSkuDetailsLoaded;
    }

    public String getProductPrice(String sku) {
        return billingManager.getProductPrice(sku);
    }

    // 获取原价信息
    public String getProductOriginalPrice(String sku) {
        return billingManager.getProductOriginalPrice(sku);
    }

    public long getPriceMicros(String sku) {
        return billingManager.getPriceMicros(sku);
    }

    public String getPriceCurrency(String sku) {
        return billingManager.getPriceCurrency(sku);
    }

    /**
     * SKUs accumulate across calls and are never removed; onPurchaseUpdated uses them to decide
     * which purchases reach the host.
     */
    private Set<String> inappSkus = new ArraySet<>();
    private Set<String> subsSkus = new ArraySet<>();

    public static BillingViewModel getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public boolean purchaseProduct(String sku) {
        return billingManager.purchaseProduct(sku);
    }

    /**
     * 分别查询 inapp/subs 两类商品的详情
     */
    public void queryProductDetails(String[] inapp, String[] subs) {
        if (inapp != null) {
            inappSkus.addAll(Arrays.asList(inapp));
            inappSkuDetailsLoaded = false;
            querySkuDetails(BillingClient.SkuType.INAPP, inapp);
        }
        if (subs != null) {
            subsSkus.addAll(Arrays.asList(subs));
            subsSkuDetailsLoaded = false;
            querySkuDetails(BillingClient.SkuType.SUBS, subs);
        }
    }


    private void querySkuDetails(final String type, String[] skuIds) {
        // The query is skipped while the setup code is still UNKNOWN_STATE, and the loaded flag
        // for that type then stays false.
        if (billingManager != null && billingManager.getSetupResponseCode() > BillingManager.UNKNOWN_STATE) {
            List<String> skuList = new ArrayList<>(Arrays.asList(skuIds));

            billingManager.querySkuDetails(type, skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult result,
                              List<SkuDetails> skuDetailsList) {
                    // A failed query leaves its flag false, and the check below still runs. For
                    // example, in-app OK with subscriptions failing sends no notification.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        DebugLog.logDebug(TAG, "Unsuccessful query for type: " + type
                                + ". Error code: " + result.getResponseCode() + ", " + result.getDebugMessage());
                    } else if (TextUtils.equals(type, BillingClient.SkuType.INAPP)) {
                        inappSkuDetailsLoaded = true;
                    } else {
                        subsSkuDetailsLoaded = true;
                    }

                    if (inappSkuDetailsLoaded && subsSkuDetailsLoaded) {
                        BillingSession.listener.onBillingQueryItemDetailsFinished();
                    }
                }
            });
        }
    }

    @Override
    public void onConsumed(String purchaseToken, int code) {
        Log.d(TAG, "Consumption finished. Purchase token: " + purchaseToken + ", result: " + code);
    }

    @Override
    public void onPurchaseUpdated(final Purchase purchase) {
        Log.v(TAG, "onPurchasesUpdated: " + purchase.getSku());
        DebugLog.logDebug(TAG, "onPurchasesUpdated: " + purchase.toString());

        if (TextUtils.isEmpty(purchase.getSku())) {
            Log.e(TAG, "onPurchasesUpdated sku not found");
            return;
        }
        // A subscription purchase gets the activity's package name added to its JSON, and the host
        // receives an empty string if parsing fails. A purchase whose SKU is in neither list is
        // dropped.
        if (billingManager.isSubscriptionPurchase(purchase) && this.subsSkus.contains(purchase.getSku())) {
            Log.v(TAG, "onPurchasesUpdated: " + "is subs");
            EventLogger.logEvent("newbyear_subs_client_verify_ok", 1, true);

            String json = "";
            try {
                JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                jsonObject.put("packageName", BillingSession.currentActivity.getPackageName());
                json = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BillingSession.listener.onBillingSubscribePurchased(json);

        } else if (this.inappSkus.contains(purchase.getSku())) {
            Log.v(TAG, "onPurchasesUpdated: " + "is iap");
            EventLogger.logEvent("newbyear_iap_client_verify_ok", 1, true);
            BillingSession.listener.onBillingIapPurchased(purchase.getOriginalJson(), purchase.getSignature());
        }
    }



    @Override
    public void onPurchaseResult(final int billingCode) {
        BillingSession.listener.onBillingPurchasesResult(billingCode);
    }


    public void queryPurchaseHistory() {
        // History queries need the setup code to be OK, unlike querySkuDetails; both types are
        // requested.
        if (billingManager != null &&
                billingManager.getSetupResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingManager.queryPurchaseHistory(BillingClient.SkuType.INAPP);
            billingManager.queryPurchaseHistory(BillingClient.SkuType.SUBS);
        }
    }

    public void onResume(Activity activity) {
    }


    @Override
    public void onSetupFinished() {
    }

    public void startBilling(Activity activity) {
        billingManager = new BillingManager(activity, this);
    }

    /**
     * Once the manager is nulled, isBillingInitSuccess and isSubscriptionSku return false.
     */
    public void stopBilling(Activity activity) {
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
    }

    public boolean isSubscriptionSku(String sku) {
        return billingManager != null && billingManager.isSubscriptionSku(sku);
    }
}
