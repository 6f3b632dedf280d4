// Stand-in (stubs/) for Fyber: the text of a throwable for the log.
package com.fyber.inneractive.sdk.d;

import android.util.Log;

public class f {
    public static String a(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
