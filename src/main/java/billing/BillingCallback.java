/*
 * Host-side callback for purchase payloads, purchase-flow result codes and finished product-detail
 * queries.
 */
package billing;

public interface BillingCallback {

    void onBillingSubscribePurchased(String purchaseJson);

    void onBillingIapPurchased(String purchaseJson, String signature);

    void onBillingPurchasesResult(int code);

    void onBillingQueryItemDetailsFinished();

}
