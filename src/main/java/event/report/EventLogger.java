package event.report;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import event.EventParams;

/**
 * Creates the one report queue and feeds it the app's events.
 */
public class EventLogger {
    private static final String TAG = "appsflyer_EventLogger";
    private static ReportQueue reporter;

    /**
     * Makes the single reporter on first use; the lock keeps two first callers from each creating
     * one.
     */
    public static synchronized ReportQueue getReporter() {
        if (reporter == null) {
            reporter = new HttpEventReporter();
        }
        return reporter;
    }

    /**
     * Always queued for the next batch, never sent at once.
     */
    public static void logEvent(String eventName, JSONObject params) {
        getReporter().addEvent(eventName, new EventParams(params), false);
    }

    /**
     * The map is turned into JSON here, before queuing.
     */
    public static void logEvent(String eventName, Map<String, Object> params) {
        logEvent(eventName, new JSONObject(params));
    }

    // A sync event is sent at once instead of with the next batch
    public static void logEvent(String eventName, int value, boolean sync) {
        // On a JSONException the event is dropped after the error is logged.
        try {
            getReporter().addEvent(eventName, new EventParams(new JSONObject().put("value", value)), sync);
        } catch (JSONException e) {
            Log.e(TAG, "logEvent " + eventName, e);
        }
    }
}
