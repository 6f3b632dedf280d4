// Stand-in (stubs/) for Google Play Billing: one store for every client, with no products and nothing paid. Only a test's own call gives it products (addProduct) or a user who pays (payFor); each paid flow makes a purchase the store then owns, consumes, acknowledges and lists in the history.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only launchBillingFlow and isFeatureSupported look at the connection; queries, consumes and
 * acknowledgements answer from the static store either way, where Play Billing answers
 * SERVICE_DISCONNECTED on a client that is not connected.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Set<String> willPay = new HashSet<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static final Set<String> ownedTokens = new HashSet<>();
    private static int orders = 0;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    /** A product of the store, in the JSON of its details (productId, type, price, ...). */
    public static synchronized void addProduct(String skuDetailsJson) throws JSONException {
        SkuDetails details = new SkuDetails(skuDetailsJson);
        products.put(details.getSku(), details);
    }

    /** The user pays in the next purchase flow of this product. */
    public static synchronized void payFor(String sku) {
        willPay.add(sku);
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with neither a listener nor enablePendingPurchases, both of which Play Billing's
         * builder requires and throws without.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Setup always succeeds on the next main-looper run here, and onBillingServiceDisconnected is
     * never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Any feature name counts as supported here once connected.
     */
    public BillingResult isFeatureSupported(String feature) {
        return BillingResult.of(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = products.get(sku);
                if (details != null && details.getType().equals(params.getSkuType())) {
                    found.add(details);
                }
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.OK), found));
    }

    // The flow opens; the purchase is reported once the user has paid or left it
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.getSkuDetails().getSku();
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            if (willPay.remove(sku)) {
                purchase = newPurchase(sku);
                history.add(purchase);
                ownedTokens.add(purchase.getPurchaseToken());
            }
        }
        List<Purchase> paid = new ArrayList<>();
        if (purchase != null) {
            paid.add(purchase);
        }
        handler.post(() -> listener.onPurchasesUpdated(BillingResult.of(paid.isEmpty()
                ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), paid.isEmpty() ? null : paid));
        return BillingResult.of(BillingResponseCode.OK);
    }

    private Purchase newPurchase(String sku) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.STAND-IN." + (++orders))
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false);
            // The signature is empty, where Play Billing signs each purchase.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Only an owned in-app purchase can be consumed; the store then no longer owns it
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean consumed;
        synchronized (BillingClient.class) {
            consumed = ownedTokens.remove(token);
        }
        handler.post(() -> responseListener.onConsumeResponse(BillingResult.of(consumed
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), token));
    }

    /**
     * Only checks that the token is owned: the purchase's JSON keeps acknowledged false, so later
     * queries still report it unacknowledged, unlike Play Billing.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        boolean owned;
        synchronized (BillingClient.class) {
            owned = ownedTokens.contains(params.getPurchaseToken());
        }
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(BillingResult.of(owned
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchasesOf(skuType)) {
                if (ownedTokens.contains(purchase.getPurchaseToken())) {
                    owned.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResult.of(BillingResponseCode.OK), owned);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : purchasesOf(skuType)) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
        }
        handler.post(() -> responseListener.onPurchaseHistoryResponse(BillingResult.of(BillingResponseCode.OK), records));
    }

    private static synchronized List<Purchase> purchasesOf(String skuType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : history) {
            SkuDetails details = products.get(purchase.getSku());
            if (details != null && details.getType().equals(skuType)) {
                found.add(purchase);
            }
        }
        return found;
    }
}
