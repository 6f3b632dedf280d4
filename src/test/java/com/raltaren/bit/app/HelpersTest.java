/*
 * Robolectric tests of the activity's utility bridge: device and package info, build type,
 * feedback mail, sharing, toasts, store and web links, other apps, analytics, vibration, sealed
 * strings, push clicks and the install referrer. Each test launches the activity and calls cgemb_
 * methods. It then checks started intents, shadow system services, messages() or the recorded
 * analytics events. setBuildType edits the BUILD_TYPE meta-data in place, and cgemb_buildType sees
 * the change without a relaunch.
 */
package com.raltaren.bit.app;

import static com.raltaren.bit.app.Host.analytics;
import static com.raltaren.bit.app.Host.idle;
import static com.raltaren.bit.app.Host.launch;
import static com.raltaren.bit.app.Host.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;

import com.android.installreferrer.api.InstallReferrerClient;
import com.raltaren.bit.cgemb.sdk.upush.SlideyFbNotificationBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private static void setBuildType(UnityPlayerActivity activity, String type) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("BUILD_TYPE", type);
    }

    @Test
    public void deviceAndAppInfoComeFromTheDeviceAndThePackage() {
        UnityPlayerActivity activity = launch();
        // Version code 1, version name 1.0, language en and the app name Bit come from the test
        // package and the default locale.
        assertEquals(1, activity.cgemb_ver_code());
        assertEquals("1.0", activity.cgemb_ver());
        assertEquals("en", activity.cgemb_lang());
        assertEquals(Build.MODEL, activity.cgemb_dev_model());
        assertEquals(Build.VERSION.RELEASE, activity.cgemb_os_ver());
        assertEquals("all", activity.cgemb_channel());
        assertEquals("Bit", activity.cgemb_getAppName());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // cgemb_network gives the active network's type as a string, and -1 when there is no
        // active network.
        assertEquals(String.valueOf(connectivity.getActiveNetworkInfo().getType()), activity.cgemb_network());
        assertTrue(activity.cgemb_isNetworkAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(activity.cgemb_isNetworkAvailable());
        assertEquals("-1", activity.cgemb_network());

        // The launched package gives 2, labelled release; "beta" gives 1 and "test" gives 3.
        assertEquals("release", 2, activity.cgemb_buildType());
        // The hash is an empty string here.
        assertEquals("", activity.cgemb_hash());
        setBuildType(activity, "beta");
        assertEquals(1, activity.cgemb_buildType());
        setBuildType(activity, "test");
        assertEquals(3, activity.cgemb_buildType());
    }

    @Test
    public void feedbackShareAndToast() {
        UnityPlayerActivity activity = launch();
        // The value given at sign-in is added to the feedback body after the prompt line.
        activity.cgemb_onProfileSignIn("INVITE-7");
        activity.cgemb_feedback("title");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please tell us what happened:\nINVITE-7", mail.getStringExtra(Intent.EXTRA_TEXT));

        activity.cgemb_share("play with me");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Four seconds of main-looper time pass before the pause and resume; the resume then sends
        // "true" as the last message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.onPause();
        activity.onResume();
        assertEquals("the share is told on the next resume", "true", messages().get(messages().size() - 1));

        activity.cgemb_toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePagesLinksAndOtherApps() {
        UnityPlayerActivity activity = launch();
        activity.cgemb_openAppInGooglePlay();
        // Both the store page and rating open the market URI for this package.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.cgemb_rateStar();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.cgemb_updateApp("https://example.org/update");
        assertEquals("https://example.org/update", shadowOf(activity).getNextStartedActivity().getDataString());
        // An empty update URL falls back to the market page.
        activity.cgemb_updateApp("");
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.cgemb_openWebPage("https://example.org/news");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.org/news", page.getDataString());

        assertFalse(activity.cgemb_checkAppInstalled("org.example.friend"));
        activity.cgemb_openApp("org.example.friend");
        // For an app that is not installed, nothing is started and a toast is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("This app does not exist", ShadowToast.getTextOfLatestToast());

        PackageInfo friend = new PackageInfo();
        friend.packageName = "org.example.friend";
        friend.applicationInfo = new ApplicationInfo();
        friend.applicationInfo.packageName = friend.packageName;
        // Installing the package and making its launcher intent resolve to a main activity lets
        // the check and openApp find it.
        shadowOf(activity.getPackageManager()).installPackage(friend);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(friend.packageName);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = friend.packageName;
            activityInfo.name = "org.example.friend.Main";
        }});
        assertTrue(activity.cgemb_checkAppInstalled("org.example.friend"));
        activity.cgemb_openApp("org.example.friend");
        assertEquals("org.example.friend", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void analyticsEventsAndErrorsOncePerVersion() {
        UnityPlayerActivity activity = launch();
        activity.cgemb_onEvent("open_shop");
        activity.cgemb_onEventParam("buy", "sword");
        activity.cgemb_onEvent("level", Collections.singletonMap("n", "4"));
        activity.cgemb_onEventValue("score", 90);
        // Events are recorded as the name joined to its parameter: buy with sword becomes buysword
        // and a map becomes level{n=4}.
        assertTrue(analytics("event").containsAll(Arrays.asList("open_shop", "buysword", "level{n=4}")));
        // The value event is recorded as "scorenull 90", with a null between the name and the
        // number.
        assertEquals(Collections.singletonList("scorenull 90"), analytics("value"));

        activity.cgemb_reportError("NullPointerException at Shop");
        // The repeated error is recorded once, and a different error is still recorded.
        activity.cgemb_reportError("NullPointerException at Shop");
        activity.cgemb_reportError("IndexOutOfBounds at Map");
        assertEquals(Arrays.asList("NullPointerException at Shop", "IndexOutOfBounds at Map"), analytics("error"));
    }

    @Test
    public void vibrateAndCancel() throws Exception {
        UnityPlayerActivity activity = launch();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        activity.cgemb_vibrate(300, 128);
        // The vibration may start after the call returns, so this polls up to 50 times at 20 ms
        // before asserting.
        for (int i = 0; i < 50 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // Cancelling stops the vibration straight away, with no polling.
        activity.cgemb_virateCancel();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void encryptedStringsComeBackOnlyWithTheirMark() {
        UnityPlayerActivity activity = launch();
        String sealed = activity.cgemb_encryptedString("coins", "1500", "v2");
        // The sealed form does not contain the plain value.
        assertFalse(sealed.contains("1500"));
        assertEquals("1500", activity.cgemb_decryptedString("coins", sealed, "v2"));
        // A wrong mark gives an empty string. An empty mark returns the value with its mark still
        // attached, 1500v2.
        assertEquals("wrong mark", "", activity.cgemb_decryptedString("coins", sealed, "v3"));
        assertEquals("1500v2", activity.cgemb_decryptedString("coins", sealed, ""));
        // A string that was not sealed by this code gives an empty string, and so does an empty
        // input.
        assertEquals("not sealed here", "", activity.cgemb_decryptedString("coins", "bm90IHNlYWxlZCBoZXJl", "v2"));
        assertEquals("", activity.cgemb_decryptedString("coins", "", "v2"));
    }

    @Test
    public void pushClickOpensTheCurrentActivityAndDismissDoesNot() {
        UnityPlayerActivity activity = launch();
        Intent click = new Intent(activity, SlideyFbNotificationBroadcast.class)
                .putExtra(SlideyFbNotificationBroadcast.ACTION_EXTRA_KEY, SlideyFbNotificationBroadcast.ACTION_CLICK);
        // The count before the click lets the check see exactly one new event.
        int events = analytics("event").size();
        activity.sendBroadcast(click);
        idle();
        assertEquals("the click is logged", events + 1, analytics("event").size());
        // The click starts this activity through the application. The dismiss below starts
        // nothing.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());

        activity.sendBroadcast(new Intent(activity, SlideyFbNotificationBroadcast.class)
                .putExtra(SlideyFbNotificationBroadcast.ACTION_EXTRA_KEY, SlideyFbNotificationBroadcast.ACTION_DISMISS));
        idle();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void installReferrerIsStoredLoggedAndToldToUnityOnce() {
        UnityPlayerActivity activity = launch();
        // The referrer hook is static, so the finally block resets it for other tests.
        InstallReferrerClient.setReferrer("utm_source=news&utm_medium=mail", 1700000000L, 1700000100L);
        try {
            // init runs twice: each run logs the referrer, which gives two "{}" events, but Unity
            // receives the value only once.
            ReferrerTracker.getInstance().init(activity.getApplication());
            idle();
            ReferrerTracker.getInstance().init(activity.getApplication());
            idle();
        } finally {
            InstallReferrerClient.setReferrer("", 0, 0);
        }
        // cgemb_getAdWords returns the stored referrer string.
        assertEquals("utm_source=news&utm_medium=mail", activity.cgemb_getAdWords());
        // the utm keys are hidden strings, which all read "": no value is found under them
        assertEquals(2, Collections.frequency(analytics("event"), "{}"));
        assertEquals(Arrays.asList("", "", "utm_source=news&utm_medium=mail"), messages());
    }
}
