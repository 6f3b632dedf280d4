/*
 * Thin wrapper over android.util.Log that drops every message unless setDebug(true) was called.
 * DEBUG is one static flag shared by all callers and defaults to false.
 */
package app.utils;

import android.util.Log;

import crypto.StringDecryptor;

public class Logger {
    private static boolean DEBUG = false;
    private static String TAG = StringDecryptor.decrypt(new byte[]{}, "");

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Only this overload uses the class TAG; the d and e overloads without a tag pass an empty
     * string instead.
     */
    public static void v(String message) {
        if (DEBUG) {
            Log.v(TAG, message);
        }
    }

    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void d(String message) {
        if (DEBUG) {
            Log.d("", message);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e("", message);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }
}
