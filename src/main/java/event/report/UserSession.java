/*
 * Reads the user identity from MaxPrefs on every call: a string uid defaulting to empty, a numeric
 * user id defaulting to -1, and a token defaulting to empty.
 */
package event.report;

import app.prefs.MainHandler;
import app.prefs.MaxPrefs;

public class UserSession {
    public static String getUid() {
        return MaxPrefs.getString(MainHandler.getContext(), "KEY_UID", "");
    }

    public static long getUserId() {
        return MaxPrefs.getLong(MainHandler.getContext(), "MM2_KEY_UID_LONG", -1L);
    }

    public static String getToken() {
        return MaxPrefs.getString(MainHandler.getContext(), "MM2_KEY_UID_TOKEN", "");
    }
}
