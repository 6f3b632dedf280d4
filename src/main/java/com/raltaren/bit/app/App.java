/*
 * Application subclass that publishes itself in a static field and then initializes the app
 * context, the main handler, the Unity bridge and the referrer tracker when the process starts.
 */
package com.raltaren.bit.app;

import android.app.Application;

import com.google.gson.Gson;

import app.ads.UnityBridge;
import app.prefs.AppContext;
import app.prefs.MainHandler;
import app.state2.LoginPermissions;

public class App extends Application {
    public static App instance;
    public static String UID = "";
    public static String INVITE_CODE = "";

    public static Gson getGson() {
        return LoginPermissions.gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so App.instance is already available to any code they run.
        instance = this;
        AppContext.init(this);
        MainHandler.init(this);
        UnityBridge.getInstance().init(this);
        ReferrerTracker.getInstance().init(this);
    }
}
