/*
 * Static holder for one Context; getContext returns null until init is called.
 */
package app.prefs;

import android.content.Context;

public class AppContext {

    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void init(Context context) {
        appContext = context;
    }

}
