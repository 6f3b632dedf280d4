/*
 * Holds a Context set by init, null before then, and one Handler bound to the main looper, created
 * when the class loads.
 */
package app.prefs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    private final static Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void init(Context context) {
        appContext = context;
    }

}
