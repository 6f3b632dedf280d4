package ads.sdk;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

/**
 * Starts AppLovin's SDK, which Max mediation needs first.
 */
public class MediationSdk {

    // Max loads no ad until its SDK is initialized
    public static void initializeMax(Activity activity) {
        AppLovinSdk.getInstance(activity).initializeSdk();
    }
}
