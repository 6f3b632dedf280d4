/*
 * Builds share intents for text or a file, launches them through a chooser with
 * REQUEST_CODE_SHARE, and tracks a readiness flag that turns true 3.5 seconds after the latest
 * launch. When a package name is given, resolveShareIntent looks it up among activities that
 * accept the text or file type and targets that activity; otherwise a generic send intent is used.
 * The decoded strings are set once in the static initializer, and shareReady, runnable and HANDLER
 * are static state shared by every caller.
 */
package com.raltaren.bit.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Helpers for sharing text and files through a chooser.
 */
public class ShareHelper {

    public static final int REQUEST_CODE_SHARE = 10;
    public static final int REQUEST_CODE_SHARE_ALT = 11;

    public static String selfPackage = "";
    public static final String shareAction;

    private static String mimeTypeText = "";
    private static String mimeTypeFile = "";
    private static boolean shareReady = false;

    /**
     * Created during class initialization, so the loading thread must have a Looper.
     */
    private static final Handler HANDLER = new Handler();
    /**
     * Holds the pending readiness callback so a newer share can cancel it.
     */
    private static Runnable runnable;
    

    static {
        selfPackage = codec.StringDecryptor.decrypt(new byte[]{}, "");
        shareAction = codec.StringDecryptor.decrypt(new byte[]{}, "");
        mimeTypeText = codec.StringDecryptor.decrypt(new byte[]{}, "");
        mimeTypeFile = codec.StringDecryptor.decrypt(new byte[]{}, "");
    }

    /**
     * The toast shows only when the clipboard service is available and the toast text is
     * non-empty; with a null service nothing is copied.
     */
    public static void copyToClipboard(Context context, String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(codec.StringDecryptor.decrypt(new byte[]{}, ""));
        ClipData clip = ClipData.newPlainText(codec.StringDecryptor.decrypt(new byte[]{}, ""), text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            if (!TextUtils.isEmpty(toast)) {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean shareText(Activity activity, String componentName, String message) {
        if (activity == null) {
            return false;
        }

        Intent intent = null;

        // A non-null package name that no matching activity belongs to makes resolveShareIntent
        // return null, and the method then returns false.
        if (componentName != null) {
            intent = resolveShareIntent(activity, componentName);
        } else {
            intent = createShareIntent(activity, mimeTypeText);
        }

        if (intent == null) {
            return false;
        }

        // The message is added after resolution, so it goes onto both the targeted and the generic
        // intent.
        intent.putExtra(codec.StringDecryptor.decrypt(new byte[]{}, ""), message);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getText(R.string.app_name)), REQUEST_CODE_SHARE);

        markShareStarted(activity);
        return true;
    }

    /**
     * Returns false for a null activity, an empty path, a missing file, or a file that cannot be
     * turned into a Uri.
     */
    private static boolean shareFile(Activity activity, String componentName, String message, String filePath) {
        if (activity == null) {
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        Log.v(codec.StringDecryptor.decrypt(new byte[]{}, ""),
                codec.StringDecryptor.decrypt(new byte[]{}, "") + file.getAbsolutePath());

        Uri openUri = null;

        try {
            // On API 24 and above the Uri comes from FileProvider with an authority of the package
            // name plus a decoded suffix; older versions use a plain file Uri. Any exception from
            // FileProvider leaves openUri null.
            openUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(activity, activity.getPackageName() + codec.StringDecryptor.decrypt(new byte[]{}, ""), file) : Uri.fromFile(file);
        } catch (Exception e) {
        }

        if (openUri == null) {
            Log.v(codec.StringDecryptor.decrypt(new byte[]{}, ""),
                    codec.StringDecryptor.decrypt(new byte[]{}, ""));
            return false;
        }

        Intent intent = null;

        if (componentName != null) {
            intent = resolveShareIntent(activity, componentName);
        } else {
            intent = new Intent(codec.StringDecryptor.decrypt(new byte[]{}, ""));
        }

        if (intent == null) {
            return false;
        }

        // The file type is set after resolution and replaces the text type that resolveShareIntent
        // puts on its intent.
        intent.setType(mimeTypeFile);
        intent.putExtra(codec.StringDecryptor.decrypt(new byte[]{}, ""), openUri);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(codec.StringDecryptor.decrypt(new byte[]{}, ""), message);
        }
        activity.startActivityForResult(Intent.createChooser(intent, activity.getText(R.string.app_name)), REQUEST_CODE_SHARE);

        markShareStarted(activity);
        return true;
    }

    /**
     * Clears the flag before scheduling, so isShareReady reports false until the new timer fires.
     */
    private static void markShareStarted(Activity activity) {
        shareReady = false;
        startShare();
    }

    private static Intent createShareIntent(Context context, String type) {
        Intent intent = new Intent(codec.StringDecryptor.decrypt(new byte[]{}, ""));
        intent.setType(type);
        intent.putExtra(codec.StringDecryptor.decrypt(new byte[]{}, ""), context.getString(R.string.app_name));
        intent.putExtra(codec.StringDecryptor.decrypt(new byte[]{}, ""), context.getString(R.string.app_name));
        // NEW_TASK is added to every intent built here, including copies made in
        // resolveShareIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * File-type matches come first and text-type matches follow, and the first entry whose package
     * equals componentName is used. A package found in both lists is therefore matched through its
     * file-type entry, but the returned intent is always text-typed. Returns null when no activity
     * belongs to the package.
     */
    public static Intent resolveShareIntent(Context context, String componentName) {
        List<ResolveInfo> list;

        Intent resolveIntent = createShareIntent(context, mimeTypeText);

        // Query Text Intent
        list = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        Intent fileIntent = createShareIntent(context, mimeTypeFile);

        // Query File Intent
        List<ResolveInfo> fileList = context.getPackageManager().queryIntentActivities(fileIntent, 0);
        fileList.addAll(list);

        for (ResolveInfo entry : fileList) {
            ActivityInfo activityInfo = entry.activityInfo;
            if (!TextUtils.equals(componentName, activityInfo.packageName)) {
                continue;
            }

            Intent intent = null;
            // For this app's own package a fresh text intent is built; any other package gets a
            // copy of the text query intent.
            if (TextUtils.equals(componentName, selfPackage)) {
                intent = createShareIntent(context, mimeTypeText);
            } else {
                intent = new Intent(resolveIntent);
            }

            intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
            return intent;
        }

        return null;
    }

    /**
     * Starts false and stays false until 3500 ms after the most recent share launch.
     */
    public static boolean isShareReady() {
        return shareReady;
    }

    public static void startShare() {
        // Cancelling the previous timer means only the latest share counts: with launches 2 s
        // apart, the flag turns true 5.5 s after the first.
        recycle();
        runnable = new Runnable() {
            @Override
            public void run() {
                shareReady = true;
            }
        };
        HANDLER.postDelayed(runnable, 3500);
    }

    /**
     * Cancels only the pending callback; shareReady keeps its current value.
     */
    public static void recycle() {
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
