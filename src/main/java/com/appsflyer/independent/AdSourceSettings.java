package com.appsflyer.independent;

import android.content.Context;

/**
 * What the ad sources are built with: the app's context, and whether they load ads ahead of a
 * show, which they do once an activity has started the ads.
 */
public class AdSourceSettings {
    /**
     * Set by AppsFlyerLib.init(Application, ...); null before that call.
     */
    static Context context;
    /**
     * Reads false until AppsFlyerLib.init(Activity, ...) sets it, and stays true afterwards.
     */
    static boolean preload = false;

    public static Context getContext() {
        return context;
    }

    public static boolean shouldPreload() {
        return preload;
    }
}
