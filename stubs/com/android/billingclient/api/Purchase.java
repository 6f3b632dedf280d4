// Stand-in (stubs/) for Google Play Billing: a purchase, read from its JSON.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        parsed = new JSONObject(json);
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    public String getOrderId() {
        return parsed.optString("orderId");
    }

    /**
     * Reads only "purchaseToken"; Play Billing's Purchase reads "token" first and falls back to
     * it.
     */
    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    // The JSON keeps 4 for a pending purchase
    public int getPurchaseState() {
        return parsed.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    /**
     * A JSON without "acknowledged" reads false here; Play Billing defaults it to true.
     */
    public boolean isAcknowledged() {
        return parsed.optBoolean("acknowledged");
    }

    public String getDeveloperPayload() {
        return parsed.optString("developerPayload");
    }

    @Override
    public String toString() {
        return "Purchase: " + json;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
