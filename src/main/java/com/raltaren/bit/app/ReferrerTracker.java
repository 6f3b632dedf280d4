/*
 * Reads the Play install referrer, forwards a non-empty referrer to a Umeng analytics event, to
 * stored preferences and to a one-shot listener, and reconnects when the referrer service
 * disconnects. One shared instance is reached through getInstance, while the static
 * installReferred flag, retryCount and handler carry retry state across repeated init calls. Each
 * connection is ended right after its setup result is handled, so every retry builds a fresh
 * client.
 */
package com.raltaren.bit.app;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReferrerTracker {
    public static String TAG = codec.StringDecryptor.decrypt(new byte[]{}, "");
    /**
     * Set only after a non-empty referrer has been handled; once true, disconnects no longer
     * trigger retries.
     */
    private static boolean installReferred = false;
    /**
     * Counts disconnect-driven retries for the whole process; it is never reset.
     */
    private static int retryCount = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that loads this class, so that
     * thread must have one.
     */
    private static final Handler handler = new Handler();

    /**
     * Replaced on every init call; callbacks read this field, so they see the newest client.
     */
    private InstallReferrerClient referrerClient;
    /**
     * Reused for every delayed retry and cleared once retries stop.
     */
    private Runnable runnable = null;

    public static ReferrerTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance lazily on first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final ReferrerTracker INSTANCE = new ReferrerTracker();
    }

    private ReferrerTracker() {
    }

    public void init(final Context context) {
        // A restricted context returns before any connection is made, and no retry is scheduled.
        if (context.isRestricted()) {
            return;
        }
        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        Log.v(codec.StringDecryptor.decrypt(new byte[]{}, ""),
                                codec.StringDecryptor.decrypt(new byte[]{}, ""));
                        try {
                            ReferrerDetails details = referrerClient.getInstallReferrer();
                            // A referrer is processed only when at least one timestamp is
                            // positive, so a details object with both at zero is ignored.
                            if (details.getInstallBeginTimestampSeconds() > 0 || details.getReferrerClickTimestampSeconds() > 0) {
                                String referrer = details.getInstallReferrer();
                                Log.v(codec.StringDecryptor.decrypt(new byte[]{}, ""),
                                        codec.StringDecryptor.decrypt(new byte[]{}, "") + referrer);
                                // installReferred is set only after handleReferrer returns, so an
                                // exception inside it leaves retries enabled.
                                if (!TextUtils.isEmpty(referrer)) {
                                    handleReferrer(context.getApplicationContext(), referrer);
                                    installReferred = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Log.v(codec.StringDecryptor.decrypt(new byte[]{}, ""),
                                codec.StringDecryptor.decrypt(new byte[]{}, ""));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        Log.v(codec.StringDecryptor.decrypt(new byte[]{}, ""),
                                codec.StringDecryptor.decrypt(new byte[]{}, ""));
                        break;
                }

                // The connection is closed after every response code, including codes not matched
                // above.
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(codec.StringDecryptor.decrypt(new byte[]{}, ""),
                        codec.StringDecryptor.decrypt(new byte[]{}, ""));

                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
                // 재시도 체크
                if (installReferred) {
                    return;
                }
                // The first 100 disconnects (retryCount 0 to 99) reconnect at once; after that
                // each disconnect waits before reconnecting.
                if (retryCount >= 100) {
                    retryCount++;
                    // Entering with 100 gives 101 and a delayed retry; entering with 119 gives 120
                    // and stops, so at most 19 delayed retries are posted.
                    if (retryCount >= 120) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                        return;
                    }
                    // The runnable is built once and captures the first context passed to init.
                    if (runnable == null) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                init(context.getApplicationContext());
                            }
                        };
                    }
                    // 180000 ms is a three-minute delay before the next init call.
                    handler.postDelayed(runnable, 180000);
                    return;
                }
                retryCount++;
                init(context.getApplicationContext());
            }
        });
    }

    /**
     * The analytics event sees the full referrer, while storage and the listener get a copy capped
     * at 1024 characters; a 1500-character referrer is stored as its first 1024 characters.
     */
    private void handleReferrer(Context context, String referrer) {
        // 1. parse referrer
        sendReferrerEvent(context, referrer);
        // 2. store referrer
        if (referrer.length() > 1024) {
            referrer = referrer.substring(0, 1024);
        }
        app.prefs.PublishPrefs.putString(context, codec.StringDecryptor.decrypt(new byte[]{}, ""), referrer);
        // 3. hand the referrer to a waiting listener, once
        if (app.state2.LoginPermissions.callbackListener != null) {
            app.state2.LoginPermissions.callbackListener.onStringReceived(referrer);
            // Clearing the field makes the listener fire at most once; a later referrer finds it
            // null.
            app.state2.LoginPermissions.callbackListener = null;
        }
    }

    private void sendReferrerEvent(Context context, String referrer) {
        // The referrer is appended to a decoded prefix so its key-value pairs can be read as URI
        // query parameters.
        Uri uri = Uri.parse(codec.StringDecryptor.decrypt(new byte[]{}, "") + referrer);
        List<String> keys = Arrays.asList(
                codec.StringDecryptor.decrypt(new byte[]{}, ""),
                codec.StringDecryptor.decrypt(new byte[]{}, ""),
                codec.StringDecryptor.decrypt(new byte[]{}, ""),
                codec.StringDecryptor.decrypt(new byte[]{}, ""),
                codec.StringDecryptor.decrypt(new byte[]{}, ""));
        // LinkedHashMap keeps the five keys in list order for the log lines and the event map.
        Map<String, String> eventValues = new LinkedHashMap<>();
        for (String key : keys) {
            putQueryParam(uri, key, eventValues);
        }
        for (Map.Entry<String, String> entry : eventValues.entrySet()) {
            Log.v(TAG, codec.StringDecryptor.decrypt(new byte[]{}, "") + entry.getKey() + codec.StringDecryptor.decrypt(new byte[]{}, "") + entry.getValue());
        }
        // The event is sent even when no key was found, with an empty map.
        com.umeng.analytics.MobclickAgent.onEvent(context, codec.StringDecryptor.decrypt(new byte[]{}, ""), eventValues);
    }

    private void putQueryParam(Uri uri, String key, Map<String, String> values) {
        // Absent or empty parameters are skipped, so the map holds only keys with values.
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            values.put(key, value);
        }
    }
}
