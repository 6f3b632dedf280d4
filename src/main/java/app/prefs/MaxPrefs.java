/*
 * Static helpers around one private SharedPreferences file, named from the package name plus
 * ".android_mediation_max", plus lookups on the app's own package: debuggable flag, version code
 * and manifest meta-data. Every put and get first checks for a null context, skipping the write or
 * returning the caller's default, and then goes through getSharedPrefs, which opens the file once
 * and caches it. Writes use commit, so each call blocks until the value is stored.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

@SuppressLint("ApplySharedPref")
public class MaxPrefs {

    /**
     * Cached on the first getSharedPrefs call and reused for every later context.
     */
    private static SharedPreferences sharedPrefs;

    /**
     * Synchronized so threads racing on the first call open the file only once; the first context
     * decides the file and later contexts are not used for it.
     */
    private synchronized static SharedPreferences getSharedPrefs(Context context) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences(context.getPackageName() + ".android_mediation_max", Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) return;
        // commit writes synchronously and its success flag is discarded; each call makes its own
        // edit, so writing five keys costs five separate commits.
        getSharedPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null) return;
        getSharedPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) return;
        getSharedPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) return;
        getSharedPrefs(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        getSharedPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * The third argument is returned both for a null context and for a key that is not stored.
     */
    public static int getInt(Context context, String key, int value) {
        if (context == null) return value;
        return getSharedPrefs(context).getInt(key, value);
    }

    public static float getFloat(Context context, String key, float value) {
        if (context == null) return value;
        return getSharedPrefs(context).getFloat(key, value);
    }

    public static long getLong(Context context, String key, long value) {
        if (context == null) return value;
        return getSharedPrefs(context).getLong(key, value);
    }

    public static String getString(Context context, String key, String value) {
        if (context == null) return value;
        return getSharedPrefs(context).getString(key, value);
    }

    /**
     * Boxed Boolean in and out, while the default is unboxed when handed to
     * SharedPreferences.getBoolean.
     */
    public static Boolean getBoolean(Context context, String key, Boolean value) {
        if (context == null) return value;
        return getSharedPrefs(context).getBoolean(key, value);
    }

    // debug mode
    public static boolean isDebug(Context context) {
        // Reads FLAG_DEBUGGABLE from the application info, so the result follows the build's
        // debuggable setting, not any stored value.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // 获取版本号
    public static int getVersionCode(Context context) {
        // From Android P the long version code is used; it is turned into a String and parsed
        // back, so a value above Integer.MAX_VALUE makes parseInt throw NumberFormatException
        // instead of being cut down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        } else {
            return Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
        }
    }

    /**
     * Returns null, after printing the stack trace, when the package manager cannot find this
     * app's own package.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    // 获取标签内容
    public static String getMetaData(Context context, String key) {
        String metaData;
        try {
            // Manifest meta-data is only filled in when GET_META_DATA is requested. A missing key
            // gives null; a missing meta-data bundle or any other failure is caught and gives an
            // empty string.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            metaData = "";
        }
        return metaData;
    }

}
