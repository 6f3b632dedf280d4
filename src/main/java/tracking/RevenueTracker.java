package tracking;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import event.report.EventLogger;

/**
 * Tracks the app's events under the tokens that Unity maps their keys to; a key with no token is
 * not tracked. A tracked event goes to the report server with its token and any revenue.
 */
public class RevenueTracker {
    private static final String TAG = "RevenueTracker";
    private static final Map<String, String> tokens = new HashMap<>();

    /**
     * Replaces the whole map; null leaves it empty, so no key is tracked any more.
     */
    public static synchronized void setTokenMap(Map<String, String> tokenMap) {
        tokens.clear();
        if (tokenMap != null) {
            tokens.putAll(tokenMap);
        }
    }

    public static void trackEventByKey(String eventKey, double revenue, String currency, String orderId) {
        String token;
        // The lock is held only for the lookup, so the logging below runs outside it.
        synchronized (RevenueTracker.class) {
            token = tokens.get(eventKey);
        }
        // A null token and an empty token both mean the key is not tracked.
        if (TextUtils.isEmpty(token)) {
            Log.v(TAG, "no token for " + eventKey);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        // Currency and order id go only with positive revenue; zero or negative sends the token
        // alone.
        if (revenue > 0) {
            params.put("revenue", revenue);
            params.put("currency", currency);
            params.put("order_id", orderId);
        }
        EventLogger.logEvent(eventKey, params);
    }
}
