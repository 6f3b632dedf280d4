package com.raltaren.bit.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import event.report.DeviceUtils;
import event.report.EventLogger;

/**
 * Registers itself for connectivity changes and tells the event reporter when the network comes
 * and goes.
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    public NetworkChangedReceiver(Activity activity) {
        // Each new instance registers again. The connectivity broadcast is sticky, so onReceive
        // runs right after registering with the current state.
        activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the current state instead of the intent's extras, so a late broadcast still
        // reports the network as it is now.
        EventLogger.getReporter().setOnline(DeviceUtils.isNetworkConnected(context));
    }
}
