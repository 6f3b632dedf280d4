/*
 * Process-wide static state: a set of string constants produced once by StringDecryptor.decrypt,
 * the current Activity and its class, a string callback and a shared Gson instance. The constants
 * are filled in when the class is first used. The mutable fields are public and set through the
 * two setters, with no synchronization.
 */
package app.state2;

import android.app.Activity;

import app.callback.StringCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import crypto.StringDecryptor;

public class LoginPermissions {
    public static final String keyFacebookUid;
    public static final String keyAdwordsReferrer;
    public static final String launcherType;
    public static final String firebaseToken;
    public static final String keyFirstInstall;
    public static final String keyIdfa;
    public static final String emptyValue;
    public static final String keyUid;
    public static final String keyReportError;
    public static final String keyAdflyDayTime;
    public static final String keyAdflyVideoCount;
    public static Activity currentActivity;
    public static StringCallback callbackListener;
    public static Class currentActivityClass;
    public static Gson gson;

    static {
        // Every constant is computed here, in declaration order, before any static method runs. An
        // exception from any call fails class initialization, and later accesses to the class then
        // throw NoClassDefFoundError.
        keyFacebookUid = StringDecryptor.decrypt(new byte[]{}, "");
        keyAdwordsReferrer = StringDecryptor.decrypt(new byte[]{}, "");
        launcherType = StringDecryptor.decrypt(new byte[]{}, "");
        firebaseToken = StringDecryptor.decrypt(new byte[]{}, "");
        keyFirstInstall = StringDecryptor.decrypt(new byte[]{}, "");
        keyIdfa = StringDecryptor.decrypt(new byte[]{}, "");
        emptyValue = StringDecryptor.decrypt(new byte[]{}, "");
        keyUid = StringDecryptor.decrypt(new byte[]{}, "");
        keyReportError = StringDecryptor.decrypt(new byte[]{}, "");
        keyAdflyDayTime = StringDecryptor.decrypt(new byte[]{}, "");
        keyAdflyVideoCount = StringDecryptor.decrypt(new byte[]{}, "");
        // Stays null until setActivity runs.
        currentActivityClass = null;
        gson = new GsonBuilder().create();
    }

    public static void setActivity(Activity activity) {
        currentActivity = activity;
        // The class is read from the field just assigned, so passing a null activity stores null
        // and then throws NullPointerException here.
        currentActivityClass = currentActivity.getClass();
    }

    public static void setCallbackListener(StringCallback listener) {
        // Replaces any previous listener; passing null clears it.
        callbackListener = listener;
    }
}
