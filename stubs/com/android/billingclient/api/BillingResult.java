// Stand-in (stubs/) for Google Play Billing: the answer code of a call.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    static BillingResult of(int responseCode) {
        return new BillingResult(responseCode);
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Always empty here; Play Billing returns the message set through its builder's
     * setDebugMessage, which this Builder lacks.
     */
    public String getDebugMessage() {
        return "";
    }

    @Override
    public String toString() {
        return "BillingResult " + responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(responseCode);
        }
    }
}
