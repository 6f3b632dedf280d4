// Stand-in (stubs/) for Fyber: whether the app holds a permission.
package com.fyber.inneractive.sdk.y;

import android.content.Context;
import android.content.pm.PackageManager;

import app.prefs.MainHandler;

public class h {
    public static boolean b(String permission) {
        Context context = MainHandler.getContext();
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
