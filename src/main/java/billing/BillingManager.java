/*
 * Wraps the Play Billing client. It connects on construction, caches SkuDetails per SKU, launches
 * purchase flows, and finishes each purchased item before reporting it and tracking revenue:
 * subscriptions are acknowledged and in-app items are consumed. Work that needs a connection goes
 * through executeWhenReady, which runs it at once when connected or starts a new connection and
 * runs it on success. Purchase-flow results, owned-purchase queries and history queries all end in
 * onPurchasesUpdated, so one path handles every purchase. Every read and write of the skuDetails
 * map synchronizes on the map itself.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tracking.RevenueTracker;

/**
 * Handles the interactions with Play Store via the Billing library and caches sku details.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    // Value of setupResponseCode until setup has finished
    public static final int UNKNOWN_STATE = -1;

    // Is billing service connected?
    private boolean isSetupFinished;

    private BillingClient billingClient;

    /**
     * Keyed by SKU id. A successful detail query adds or replaces entries, and nothing removes
     * them.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    // Purchases acknowledged or consumed since the last purchases query
    private final Set<Purchase> handledPurchases = new HashSet<>();

    /**
     * Rewritten after every connection attempt, including the reconnects made by executeWhenReady,
     * so it holds the latest response.
     */
    private int setupResponseCode = UNKNOWN_STATE;

    private final Activity mActivity;
    private final BillingUpdatesListener listener;

    // Purchase tokens already scheduled to be consumed
    private Set<String> pendingConsumeTokens;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        DebugLog.logDebug(TAG, "Creating Billing client.");
        mActivity = activity;
        this.listener = listener;
        //将新购情况的回调交给 onPurchasesUpdated 处理
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        DebugLog.logDebug(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified runnable will be run
        // once setup succeeds.
        startSetup(new Runnable() {
            @Override
            public void run() {
                // Runs only after an OK setup response, and before setupResponseCode is stored.
                BillingManager.this.listener.onSetupFinished();
                DebugLog.logDebug(TAG, "Setup successful. Querying inventory.");
            }
        });
    }

    boolean isSetupOk() {
        // True only when the latest connection attempt answered OK; a later disconnect clears
        // isSetupFinished but not this code.
        return this.setupResponseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Returns the formatted price text from the cached details, or "" when the SKU is not loaded
     * or maps to null.
     */
    public String getProductPrice(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails skuDetail = skuDetails.get(sku);
                if (skuDetail != null) {
                    return skuDetail.getPrice();
                }
            }
        }
        return "";
    }

    // 获取原价信息
    public String getProductOriginalPrice(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails skuDetail = skuDetails.get(sku);
                if (skuDetail != null) {
                    return skuDetail.getOriginalPrice();
                }
            }
        }
        return "";
    }


    /**
     * Returns null for an uncached SKU; trackRevenue relies on this to skip reporting.
     */
    public SkuDetails getSkuDetails(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                return skuDetails.get(sku);
            }
        }
        return null;
    }

    /**
     * Returns 0 when the SKU is uncached, so this value alone cannot tell a missing SKU from a
     * zero price.
     */
    public long getPriceMicros(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails skuDetail = skuDetails.get(sku);
                if (skuDetail != null) {
                    return skuDetail.getPriceAmountMicros();
                }
            }
        }
        return 0L;
    }

    public String getPriceCurrency(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails skuDetail = skuDetails.get(sku);
                if (skuDetail != null) {
                    return skuDetail.getPriceCurrencyCode();
                }
            }
        }
        return "";
    }


    public interface ResultCallback {
        void onResult(int billingCode);
    }

    /**
     * onPurchaseUpdated fires only after an acknowledge or consume callback. onPurchaseResult
     * fires for every purchase update, including cancels and the OK result built from purchase
     * queries.
     */
    public interface BillingUpdatesListener {
        void onSetupFinished();

        void onPurchaseUpdated(Purchase purchase);

        void onConsumed(String purchaseToken, int billingCode);

        void onPurchaseResult(int billingCode);
    }


    private static final String placeholderKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";

    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        // The raw code goes to the listener before any purchase is handled, so the host sees
        // cancels and errors too.
        listener.onPurchaseResult(responseCode);

        // An OK code with a null list matches neither of the first two branches and is only
        // logged.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            DebugLog.logDebug(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            // Shown with the stored activity on every cancel.
            Toast.makeText(mActivity, "Canceled", Toast.LENGTH_SHORT).show();
        } else {
            DebugLog.logDebug(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode
                    + result.getDebugMessage());
        }
    }

    /**
     * Only SKUs already loaded by querySkuDetails can be bought; an unknown SKU returns false
     * without contacting Play. The lock stays held while the flow is launched.
     */
    public boolean purchaseProduct(String sku) {
        synchronized (skuDetails) {
            if (!skuDetails.containsKey(sku)) {
                return false;
            }

            return launchBillingFlow(skuDetails.get(sku));
        }
    }


    /**
     * 启动结算流程
     */
    public boolean launchBillingFlow(SkuDetails sku) {
        // 1. 没有完成初始化, 那肯定不能启动支付流程
        if (!isSetupOk()) {
            return false;
        }

        // 2. 启动支付流程
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(sku)
                .build();

        // This code only says whether the flow started; the purchase outcome arrives later in
        // onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(mActivity, params).getResponseCode();

        // 3. 判断启动支付流程是否成功
        return responseCode == BillingClient.BillingResponseCode.OK;
    }


    public Context getContext() {
        return mActivity;
    }


    public void destroy() {
        DebugLog.logDebug(TAG, "Destroying the manager.");

        // The client is ended and dropped only when it reports ready; otherwise the reference is
        // kept.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }


    /**
     * 异步查询指定类型(inapp/subs)的商品详情并缓存, 完成后回调 callback
     */
    public void querySkuDetails(final String productType, final List<String> skus, final SkuDetailsResponseListener callback) {
        // Runs now if connected, or after a new connection succeeds; if setup fails, neither the
        // query nor the callback runs.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                        .setSkusList(skus)
                        .setType(productType);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        //以商品id为key缓存商品信息
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            synchronized (skuDetails) {
                                // Both product types share one map, so a SKU id returned for both
                                // types keeps whichever query answered last.
                                for (final SkuDetails skuDetails : skuDetailsList) {
                                    DebugLog.logDebug(TAG, "querySkuDetailsResult: " + skuDetails);
                                    BillingManager.this.skuDetails.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }

                        // The caller's callback runs for every response, failed or not, after the
                        // cache is updated.
                        callback.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }


    public void consumePurchase(final String token, final String sourceSku) {
        // A new set is empty, so the duplicate check is needed only on later calls.
        if (pendingConsumeTokens == null) {
            pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(token)) {
            DebugLog.logVerbose(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        pendingConsumeTokens.add(token);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // Passes on every result code, success or not, together with the token.
                listener.onConsumed(purchaseToken, result.getResponseCode());
            }
        };

        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                // Consume only after connected to store
                ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(token);
                billingClient.consumeAsync(consumeParams.build(), onConsumeListener);
            }
        });
    }


    public int getSetupResponseCode() {
        return setupResponseCode;
    }


    /**
     * 订阅购买进行确认(acknowledge), 应用内购买进行消耗(consume), 成功后通知 listener
     */
    private void handlePurchase(Purchase purchase) {
        PurchaseVerifier.Request skuVerifyRequest = new PurchaseVerifier.Request();
        skuVerifyRequest.userId = BillingSession.userId;
        skuVerifyRequest.sku = purchase.getSku();

        DebugLog.logDebug(TAG, String.format("handlePurchase: isAcknowledged=%b, getPurchaseState=%d, json=%s",
                purchase.isAcknowledged(), purchase.getPurchaseState(), purchase.getOriginalJson()));

        //确认付款成功, 才往下处理
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;

        // Reached only in the PURCHASED state. The type comes from the cached details or, failing
        // that, from the SKU prefix.
        if (isSubscriptionPurchase(purchase)) {
            // 订阅: 确认该购买
            AcknowledgePurchaseParams.Builder acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken());

            // The acknowledge callback records and reports the purchase whatever its result code,
            // and tracks revenue only when an order id is present.
            billingClient.acknowledgePurchase(acknowledgeParams.build(), new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    handledPurchases.add(purchase);

                    listener.onPurchaseUpdated(purchase);

                    if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {
                        trackRevenue(purchase, BillingClient.SkuType.SUBS);
                    }

                }
            });
        } else {
            // 应用内购买: 消耗该项
            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken());

            // Consuming the item lets it be bought again. Only an OK consume records and reports
            // the purchase and tracks revenue.
            billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handledPurchases.add(purchase);

                        listener.onPurchaseUpdated(purchase);

                        trackRevenue(purchase, BillingClient.SkuType.INAPP);
                    }
                }
            });
        }
        // Runs as soon as the asynchronous request is sent, before its callback, so the
        // acknowledge or consume has not finished at this point.
        DebugLog.logDebug(TAG, "Got a verified purchase: " + purchase + " Signature：" + purchase.getSignature() + purchase.getDeveloperPayload());
    }

    /**
     * Cached details decide by type. An uncached SKU falls back to the prefix, so "subs_dy3"
     * counts as a subscription and "android.test.purchased" does not.
     */
    public boolean isSubscriptionPurchase(Purchase purchase) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(purchase.getSku())) {
                SkuDetails skuDetails = this.skuDetails.get(purchase.getSku());
                return TextUtils.equals(skuDetails.getType(), BillingClient.SkuType.SUBS);
            }
        }
        return purchase.getSku().startsWith(BillingConstants.SUBSCRIPTION_PREFIX);
    }

    /**
     * Same rule as isSubscriptionPurchase, keyed by the SKU string.
     */
    public boolean isSubscriptionSku(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails skuDetails = this.skuDetails.get(sku);
                return TextUtils.equals(skuDetails.getType(), BillingClient.SkuType.SUBS);
            }
        }
        return sku.startsWith(BillingConstants.SUBSCRIPTION_PREFIX);
    }


    // Handle a result from querying of purchases and report an updated list to the listener
    private void handlePurchasesResult(Purchase.PurchasesResult result) {
        // A successful query is replayed through onPurchasesUpdated as a new OK result. Owned
        // purchases are then acknowledged or consumed like fresh ones, and the listener receives
        // code OK.
        if (billingClient != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DebugLog.logDebug(TAG, "Query inventory was successful.");

            handledPurchases.clear();

            BillingResult.Builder builder = BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.OK);

            onPurchasesUpdated(builder.build(), result.getPurchasesList());
            return;
        }

        DebugLog.logDebug(TAG, "Billing client was null or result code (" + result.getResponseCode()
                + ") was bad - quitting");
    }


    /**
     * 检查是否支持订阅
     */
    public boolean areSubscriptionsSupported() {

        // Synchronous check against the connected client; it is called from inside
        // executeWhenReady runnables.
        BillingResult billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            DebugLog.logDebug(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }

        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Query owned in-app purchases and, if supported, subscriptions, then handle the result
     */
    public void queryPurchases() {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                final long newTime = System.currentTimeMillis();
                Purchase.PurchasesResult inappResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                DebugLog.logVerbose(TAG, "Querying purchases elapsed time: "
                        + (System.currentTimeMillis() - newTime) + "ms");

                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    DebugLog.logVerbose(TAG, "Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - newTime) + "ms");
                    DebugLog.logVerbose(TAG, "Querying subscriptions result code: "
                            + subscriptionResult.getResponseCode()
                            + " res: " + subscriptionResult.getPurchasesList().size());

                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Subscriptions are appended to the in-app result's list so one result
                        // carries both. For example, 2 in-app items and 1 subscription reach
                        // handlePurchasesResult as 3.
                        inappResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        DebugLog.logError(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    DebugLog.logVerbose(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    DebugLog.logDebug(TAG, "queryPurchases() got an error response code: "
                            + inappResult.getResponseCode());
                }

                // Runs even when the in-app query failed; handlePurchasesResult then only logs the
                // bad code and drops the list.
                handlePurchasesResult(inappResult);
            }
        });
    }

    /**
     * 按商品类型异步查询历史订单, 转换为 Purchase 列表后按查询结果处理
     * 查询订阅类型时, 如果不支持订阅则直接返回
     */
    public void queryPurchaseHistory(final String productType) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                // Subscription history stops here on devices without subscription support; in-app
                // history always proceeds.
                if (productType.equals(BillingClient.SkuType.SUBS)
                        && !areSubscriptionsSupported()) {
                    return;
                }

                billingClient.queryPurchaseHistoryAsync(productType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult result,
                                  List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        try {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<Purchase> purchaseList = new ArrayList<>();
                                // Each history record is rebuilt as a Purchase from its JSON and
                                // signature, then follows the same handling as owned purchases.
                                // Parse errors and anything thrown during handling are caught
                                // below and only printed.
                                for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                    String json = purchaseHistoryRecord.getOriginalJson();
                                    String sign = purchaseHistoryRecord.getSignature();
                                    purchaseList.add(new Purchase(json, sign));
                                }


                                Purchase.PurchasesResult purchasesResult =
                                        new Purchase.PurchasesResult(result, purchaseList);
                                DebugLog.logDebug(TAG, "onPurchaseHistoryResponse: " + result + " list = " + purchasesResult.getPurchasesList());
                                handlePurchasesResult(purchasesResult);
                            } else {
                                Log.d(TAG, String.format("queryPurchaseHistoryAsync responseCode %d: %s", result.getResponseCode(), result.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Each call starts a new connection attempt. executeOnSuccess runs before setupResponseCode is
     * stored, so code inside it still sees the previous code, which is -1 on the first setup.
     */
    public void startSetup(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                DebugLog.logDebug(TAG, "Setup finished. Response code: " + responseCode);

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    isSetupFinished = true;

                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                setupResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared, and setupResponseCode keeps its last value; the next
                // executeWhenReady call reconnects.
                isSetupFinished = false;
            }
        });
    }

    /**
     * 已连接则直接执行, 否则在连接成功后执行
     */
    private void executeWhenReady(Runnable runnable) {
        // When the new connection fails, the runnable is dropped and nothing retries it.
        if (isSetupFinished) {
            runnable.run();
        } else {
            startSetup(runnable);
        }
    }

    /**
     * 上报购买收入事件
     */
    private void trackRevenue(Purchase purchase, String skuType) {
        // Reports only purchases whose SKU details are cached. The price is micros divided by
        // 1,000,000, so 4990000 becomes 4.99.
        if (purchase == null) return;

        String eventName = "app_iap_revenue";

        SkuDetails skuDetails = getSkuDetails(purchase.getSku());
        if (skuDetails == null) return;

        if (TextUtils.equals(skuType, BillingClient.SkuType.SUBS)) {
            eventName = "app_subs_revenue";
        }

        double price = skuDetails.getPriceAmountMicros() / 1000000.0;
        String currency = skuDetails.getPriceCurrencyCode();
        String orderId = purchase.getOrderId();

        // report revenue event
        try {
            // Failures are caught and printed so that a reporting error cannot interrupt purchase
            // handling.
            RevenueTracker.trackEventByKey(eventName, price, currency, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // track event to umeng
        try {
            // An analytics class is looked up by name at run time, so the call happens only when
            // that class is on the classpath. Its label joins the formatted price, the currency
            // and the micros with dashes.
            Class<?> umengCls = Class.forName("com.umeng.analytics.MobclickAgent");
            Method umengMethod = umengCls.getMethod("onEvent", Context.class, String.class, String.class);
            umengMethod.invoke(null, BillingSession.currentActivity.getApplicationContext(), eventName,
                    skuDetails.getPrice() + "-" + currency + "-" + skuDetails.getPriceAmountMicros());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
