/*
 * Callbacks that report login, profile data and errors from AuthManager.
 */
package auth;

import org.json.JSONObject;

public interface AuthListener {
    void onProfile(JSONObject profile);

    void onError(String code, String msg);

    void onLogin(String token, String userId);
}
