package ads.sdk;

import android.text.TextUtils;

import app.prefs.MainHandler;
import app.prefs.MaxPrefs;

/**
 * The app's distribution channel, the manifest's CHANNEL meta-data. Only the "all" channel uses
 * the misc ad SDK.
 */
public class EnvConfig {

    public static String getChannel() {
        return MaxPrefs.getMetaData(MainHandler.getContext(), "CHANNEL");
    }

    /**
     * TextUtils.equals takes null, so a missing CHANNEL reads as not "all".
     */
    public static boolean isAllChannel() {
        return TextUtils.equals(getChannel(), "all");
    }
}
