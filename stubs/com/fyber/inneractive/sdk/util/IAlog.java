// Stand-in (stubs/) for Fyber's log.
package com.fyber.inneractive.sdk.util;

import android.util.Log;

public class IAlog {
    public static void d(String message) {
        Log.d("Inneractive", message);
    }
}
