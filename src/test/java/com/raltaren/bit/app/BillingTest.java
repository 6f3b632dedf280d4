/*
 * Robolectric tests of the billing bridge against a BillingClient whose products and payments are
 * set through static hooks. launchWithProducts registers one in-app product and one subscription
 * and asks the activity to query both. Prices, purchase results and history then arrive only after
 * idle() runs the queued callbacks. The tests check the price getters, messages() and the recorded
 * analytics events.
 */
package com.raltaren.bit.app;

import static com.raltaren.bit.app.Host.analytics;
import static com.raltaren.bit.app.Host.idle;
import static com.raltaren.bit.app.Host.launch;
import static com.raltaren.bit.app.Host.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The query JSON lists the in-app id under skuList and the subscription id under type. Callers
     * must run idle() before the answers are available.
     */
    private static UnityPlayerActivity launchWithProducts(String inapp, String subs) throws Exception {
        UnityPlayerActivity activity = launch();
        BillingClient.addProduct("{\"productId\":\"" + inapp + "\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"original_price\":\"$1.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}");
        BillingClient.addProduct("{\"productId\":\"" + subs + "\",\"type\":\"subs\",\"price\":\"4,99 €\","
                + "\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}");
        activity.cgemb_queryBillingProductDetails("{\"skuList\":[\"" + inapp + "\"],\"type\":[\"" + subs + "\"]}");
        return activity;
    }

    // The user pays in the flow
    private static void buy(UnityPlayerActivity activity, String sku) {
        // payFor has to come before the flow launches. Without it the flow ends as USER_CANCELED,
        // as unpaidPurchaseGivesUnityTheFailedCode shows.
        BillingClient.payFor(sku);
        activity.cgemb_launchBillingFlow(sku);
    }

    @Test
    public void productQueryAnswersThePrices() throws Exception {
        UnityPlayerActivity activity = launchWithProducts("iap_gems", "subs_vip");
        assertFalse("the answers are awaited", activity.cgemb_isBillingInitSuccess());
        idle();
        assertTrue(activity.cgemb_isBillingInitSuccess());
        assertEquals("$0.99", activity.cgemb_getBillingProductPrice("iap_gems"));
        assertEquals("$1.99", activity.cgemb_getBillingProductOriginalPrice("iap_gems"));
        // 4990000 micros divided by 1,000,000 gives 4.99.
        assertEquals(4.99, activity.cgemb_getBillingPriceAmount("subs_vip"), 1e-9);
        assertEquals("EUR", activity.cgemb_getBillingPriceCurrencyCode("subs_vip"));

        // Unknown ids give an empty string or zero rather than throwing.
        assertEquals("", activity.cgemb_getBillingProductPrice("iap_unknown"));
        assertEquals(0, activity.cgemb_getBillingPriceAmount("iap_unknown"), 0);
        assertEquals("", activity.cgemb_getBillingPriceCurrencyCode("iap_unknown"));
    }

    @Test
    public void paidPurchasesAreConsumedOrAcknowledgedAndTracked() throws Exception {
        UnityPlayerActivity activity = launchWithProducts("iap_coins", "subs_gold");
        idle();
        buy(activity, "iap_coins");
        idle();
        // the purchase's keys are hidden strings, which all read "": the package name is the last value
        assertEquals(Arrays.asList("", "", "0", "{\"\":\"" + activity.getPackageName() + "\"}"), messages());
        // The in-app purchase has been consumed, so a fresh client's inapp query finds nothing.
        assertTrue("consumed", BillingClient.newBuilder(activity).build().queryPurchases("inapp").getPurchasesList().isEmpty());
        // The revenue event joins price, currency and micros with dashes: $0.99, USD and 990000
        // give app_iap_revenue$0.99-USD-990000.
        assertTrue(analytics("event").contains("app_iap_revenue$0.99-USD-990000"));

        buy(activity, "subs_gold");
        idle();
        List<String> sent = messages();
        // Entries 4 and 5 are the subscription's result code and its purchase JSON. They follow
        // the four entries from the first buy.
        assertEquals("0", sent.get(4));
        JSONObject subscription = new JSONObject(sent.get(5));
        assertEquals("subs_gold", subscription.getString("productId"));
        assertEquals(activity.getPackageName(), subscription.getString("packageName"));
        assertTrue(analytics("event").contains("app_subs_revenue4,99 €-EUR-4990000"));
    }

    @Test
    public void unpaidPurchaseGivesUnityTheFailedCode() throws Exception {
        UnityPlayerActivity activity = launchWithProducts("iap_box", "subs_box");
        idle();
        activity.cgemb_launchBillingFlow("iap_box");
        idle();
        // An unpaid flow sends the USER_CANCELED code and logs no revenue event.
        assertEquals(Arrays.asList("", "", String.valueOf(BillingClient.BillingResponseCode.USER_CANCELED)), messages());
        assertTrue(analytics("event").stream().noneMatch(event -> event.startsWith("app_iap_revenue")));
    }

    @Test
    public void purchaseHistoryHandsOnTheOwnedSubscription() throws Exception {
        UnityPlayerActivity activity = launchWithProducts("iap_key", "subs_month");
        idle();
        buy(activity, "iap_key");
        buy(activity, "subs_month");
        idle();
        // Everything up to this index comes from launch and the two buys, so history results are
        // counted from here.
        int bought = messages().size();

        activity.cgemb_queryBillingPurchaseHistory();
        idle();
        List<String> fromHistory = messages().subList(bought, messages().size());
        long subscriptions = fromHistory.stream().filter(message -> message.contains("\"productId\":\"subs_month\"")).count();
        // The consumed in-app purchase drops out of the history, so only the subscription's JSON
        // appears. Each of the two purchase types still sends its own 0 result.
        assertEquals("the consumed in-app purchase is not owned any more", 1, subscriptions);
        assertEquals("one result for each purchase type", 2, fromHistory.stream().filter("0"::equals).count());
    }
}
