/*
 * Static state set through BillingApi and read by the billing classes and their callbacks.
 */
package billing;

import android.app.Activity;

public class BillingSession {

    public static Activity currentActivity;
    public static String userId = "";

    public static BillingCallback listener;

}
