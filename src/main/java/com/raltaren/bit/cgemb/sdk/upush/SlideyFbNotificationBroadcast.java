/*
 * Handles broadcasts from notification actions, choosing by an integer action extra. A dismissal
 * is only logged; a click records an analytics event and opens the activity class held in
 * LoginPermissions, passing the message text along. Extra keys, event names and log text come from
 * StringDecryptor at runtime, and when the static LoginPermissions fields are null, a click
 * records nothing or opens nothing.
 */
package com.raltaren.bit.cgemb.sdk.upush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import crypto.StringDecryptor;
import app.state2.LoginPermissions;
import com.umeng.analytics.MobclickAgent;
import app.utils.Logger;

public class SlideyFbNotificationBroadcast extends BroadcastReceiver {

    /**
     * Default when the action extra is absent; any value other than 10 or 11 falls through the
     * switch and does nothing.
     */
    public static final int NO_ACTION = -1;
    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;
    public static String ACTION_EXTRA_KEY =
            StringDecryptor.decrypt(new byte[]{}, "");

    public static String MESSAGE_EXTRA_KEY =
            StringDecryptor.decrypt(new byte[]{}, "");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Default message, replaced whenever the message extra is present, even if getStringExtra
        // returns null.
        String message =
                StringDecryptor.decrypt(new byte[]{}, "");
        if (intent.hasExtra(MESSAGE_EXTRA_KEY)) {
            message = intent.getStringExtra(MESSAGE_EXTRA_KEY);
        }

        int action = NO_ACTION;
        if (intent.hasExtra(ACTION_EXTRA_KEY)) {
            action = intent.getIntExtra(ACTION_EXTRA_KEY, NO_ACTION);
        }
        switch (action) {
            case ACTION_CLICK:
                // The event is recorded only while a current activity is set, but navigation below
                // is still attempted.
                if (LoginPermissions.currentActivity != null) {
                    MobclickAgent.onEvent(LoginPermissions.currentActivity,
                            StringDecryptor.decrypt(new byte[]{}, ""),
                            message);
                }
                Logger.d(
                        StringDecryptor.decrypt(new byte[]{}, ""));
                startTargetActivity(context, message);
                break;
            case ACTION_DISMISS:
                Logger.d(
                        StringDecryptor.decrypt(new byte[]{}, ""));
                break;
        }
    }

    private void startTargetActivity(Context context, String message) {
        // Without a stored activity class the click is logged but opens nothing.
        if (LoginPermissions.currentActivityClass != null) {
            Intent fullPageIntent = new Intent(context, LoginPermissions.currentActivityClass);
            // A null or empty message adds no extra to the intent.
            if (!TextUtils.isEmpty(message)) {
                fullPageIntent.putExtra(
                        StringDecryptor.decrypt(new byte[]{}, ""),
                        message);
            }
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
            // removes activities above an existing instance of the target so that instance comes
            // to the front.
            fullPageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(fullPageIntent);
        }
    }
}
