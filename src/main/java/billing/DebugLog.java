/*
 * Wraps android Log behind one static switch; while the switch is false, the debug, verbose and
 * error helpers write nothing.
 */
package billing;

import android.util.Log;

class DebugLog {
    /**
     * Starts true, so messages logged before initBilling calls setDebug are written.
     */
    private static boolean DEBUG = true;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void logDebug(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.v(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.e(tag, msg);
    }
}
