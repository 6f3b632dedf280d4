/*
 * Static helpers that answer Unity's device, build and identity queries and open other apps,
 * pages, mail and the store for it. The application context comes from App.instance, and the
 * foreground activity comes from LoginPermissions.currentActivity. Any call that starts an intent,
 * shares or shows a toast therefore needs a current activity. Intents go through start, which logs
 * a missing handler instead of throwing.
 */
package com.raltaren.bit.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import ads.sdk.EnvConfig;
import app.ads.UnityBridge;
import app.prefs.PublishPrefs;
import app.state2.LoginPermissions;
import app.utils.AdvertisingIdFetcher;
import app.utils.DialogHelper;
import com.umeng.commonsdk.UMConfigure;
import dalrovel.DalroVel;
import event.report.DeviceUtils;

/**
 * The device and app answers that Unity asks the activity for, handed on to the classes that hold
 * them. The build type is the manifest's BUILD_TYPE meta-data: release, beta or test.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    /**
     * Null until the first isFirstLaunch call, then caches that call's answer for the rest of the
     * process.
     */
    private static Boolean firstLaunch;

    private static Context context() {
        return App.instance;
    }

    private static Activity activity() {
        return LoginPermissions.currentActivity;
    }

    // True for the whole process that runs the app for the first time
    public static boolean isFirstLaunch() {
        // The stored flag defaults to true when absent and is cleared right after it is read.
        // Later calls in this process reuse the cached true, while the next process reads false.
        if (firstLaunch == null) {
            firstLaunch = DalroVel.getBoolean(context(), LoginPermissions.keyFirstInstall, true);
            DalroVel.setBoolean(context(), LoginPermissions.keyFirstInstall, false);
        }
        return firstLaunch;
    }

    public static int getVersionCode() {
        return PublishPrefs.getVersionCode(context());
    }

    public static String getVersionName() {
        return DeviceUtils.getAppVersionString(context());
    }

    public static boolean isDebugEnabled() {
        return PublishPrefs.isDebug(context());
    }

    public static boolean isTestBuild() {
        // Exact match on BUILD_TYPE. Any other value or no value makes both isTestBuild and
        // isBetaBuild false.
        return TextUtils.equals(PublishPrefs.getMetaData(context(), "BUILD_TYPE"), "test");
    }

    public static boolean isBetaBuild() {
        return TextUtils.equals(PublishPrefs.getMetaData(context(), "BUILD_TYPE"), "beta");
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceFactory() {
        return DeviceUtils.getManufacturer();
    }

    public static String getDeviceModel() {
        return DeviceUtils.getModel();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    // The ConnectivityManager TYPE_* of the active network, or -1
    public static String getNetworkType() {
        return String.valueOf(DeviceUtils.getNetworkType(context()));
    }

    public static boolean isRoot() {
        return DeviceUtils.isRooted();
    }

    public static boolean isProxy() {
        return DalroVel.isProxy();
    }

    public static boolean isVpn() {
        return DalroVel.isVpnConnected();
    }

    public static String getChannel() {
        return EnvConfig.getChannel();
    }

    public static String getUmid() {
        return UMConfigure.getUMIDString(context());
    }

    public static String getAid() {
        // Any Exception from the lookup is swallowed and turned into an empty string, so the id
        // query does not throw into Unity.
        try {
            return AdvertisingIdFetcher.getGoogleAdId(context());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIds() {
        return DeviceUtils.getAndroidId(context());
    }

    // The signing certificate's hash, which testers register with the sign-in services
    public static String getTestHash() {
        return DeviceUtils.getCertificateHash();
    }

    public static String getCfc() {
        // Returns the same certificate hash as getTestHash.
        return DeviceUtils.getCertificateHash();
    }

    public static void copyText(String message, String data) {
        // ShareHelper takes the copied data before the message, the reverse of this method's
        // parameters.
        ShareHelper.copyToClipboard(context(), data, message);
    }

    public static void share(String content) {
        ShareHelper.shareText(activity(), null, content);
    }

    // Unity calls from its own thread, and a toast needs the UI thread
    public static void showToast(final String message) {
        final Activity activity = activity();
        activity.runOnUiThread(() -> DialogHelper.showToast(activity, message));
    }

    public static void sendFeedback(Activity activity, String contact, int subjectId, String text,
                                    String inviteCode, String extra) {
        StringBuilder body = new StringBuilder(text);
        // A non-empty invite code and a non-empty extra are each added on their own line, and null
        // or empty ones are skipped. For example, text "Hi", invite "AB12" and extra "" give
        // "Hi\nAB12".
        for (String line : new String[]{inviteCode, extra}) {
            if (!TextUtils.isEmpty(line)) {
                body.append('\n').append(line);
            }
        }
        // ACTION_SENDTO with a mailto: uri limits the handlers to mail apps, with the contact as
        // the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectId));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        start(activity, intent);
    }

    public static void openInGooglePlay(String packageName) {
        start(activity(), new Intent(Intent.ACTION_VIEW, Uri.parse(DalroVel.PLAY_STORE_URL_PREFIX + packageName)));
    }

    // With no download page given, the update is taken from the store
    public static void openAppUpdate(String url) {
        if (TextUtils.isEmpty(url)) {
            // Sends the user to the store page of this app's own package.
            openInGooglePlay(context().getPackageName());
        } else {
            openWebPage(url);
        }
    }

    public static void openWebPage(String url) {
        start(activity(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isAppInstalled(String packageName) {
        return DalroVel.isAppInstalled(context(), packageName);
    }

    public static void openApp(String packageName) {
        DalroVel.launchApp(activity(), packageName);
    }

    public static void setTrackTokenMap(String data) {
        // The JSON text is parsed into a key-to-token map before it reaches the bridge.
        UnityBridge.getInstance().setAdjustTrackEventTokenMap(DalroVel.parseJsonToMap(data));
    }

    /**
     * With no app to handle the intent, ActivityNotFoundException is caught and only logged, so
     * callers get no sign that nothing opened.
     */
    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app for " + intent);
        }
    }
}
