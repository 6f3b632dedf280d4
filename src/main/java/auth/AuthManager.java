/*
 * Runs Facebook login as a single shared instance and reports the outcome to one AuthListener. The
 * constructor registers a login callback with the SDK through a CallbackManager, so the hosting
 * activity has to forward its results through onActivityResult for that callback to fire. login
 * either reuses a current unexpired token or starts a read-permission login, and both paths end in
 * handleToken. handleToken stores the user id, calls onLogin, then starts fetchUserInfo, whose
 * ProfileParser result is repacked as JSON for onProfile. Failures on any path go through
 * notifyError to onError, and every callback reads the listener field as it stands when it fires.
 */
package auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import graph.ProfileParser;

import ads.model.UserProfile;

import social.graph.RequestExecutor;

import app.state2.LoginPermissions;

import crypto.StringDecryptor;

import app.prefs.PublishPrefs;

import com.raltaren.bit.app.App;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class AuthManager {
    private static String TAG = "";

    private static final AuthManager INSTANCE;

    static {
        // TAG is assigned before INSTANCE is built, so the constructor runs with TAG already set.
        TAG = StringDecryptor.decrypt(new byte[] {  }, "");
        INSTANCE = new AuthManager();
    }

    /**
     * Created once per instance, and the same object must receive every forwarded activity result.
     */
    private CallbackManager callbackManager;
    /**
     * Set by each login call and replaced on the next one, so only the most recent caller gets
     * notified; stays null until login is first called.
     */
    private AuthListener listener;

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    private AuthManager() {
        // Because the class is a singleton, the login callback is registered with LoginManager
        // once for the process.
        registerCallback();
    }

    /**
     * Tests only the FLAG_DEBUGGABLE bit: a flags value with that bit set gives true whatever
     * other bits are present.
     */
    private boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private Context getContext() {
        return App.instance;
    }

    private void registerCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
            .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.v(StringDecryptor.decrypt(new byte[] {  }, ""),
                        StringDecryptor.decrypt(new byte[] {  }, ""));
                    // A fresh login joins the same path that login uses for a cached token.
                    handleToken(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    Log.e(StringDecryptor.decrypt(new byte[] {  }, ""),
                        StringDecryptor.decrypt(new byte[] {  }, ""));
                    // A cancelled login is reported through onError with a fixed message, not a
                    // separate callback.
                    notifyError(StringDecryptor.decrypt(new byte[] {  }, ""));
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e(StringDecryptor.decrypt(new byte[] {  }, ""),
                        StringDecryptor.decrypt(new byte[] {  }, "") + error.getMessage());
                    // The SDK exception message becomes the msg argument of onError; the code
                    // argument stays fixed.
                    notifyError(error.getMessage());
                }
            });
    }

    private void handleToken(AccessToken accessToken) {
        // The toast is shown only on debuggable builds; release builds skip it.
        if (isDebug(getContext())) {
            Toast
                .makeText(getContext(), StringDecryptor.decrypt(new byte[] {  }, ""), Toast.LENGTH_SHORT)
                .show();
        }
        try {
            // A null token throws here, and the catch below turns that into an onError call.
            String userId = accessToken.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                // The user id is saved before any listener call, so it is stored even when no
                // listener is set.
                PublishPrefs.putString(getContext(), StringDecryptor.decrypt(new byte[] {  }, ""), userId);

                if (listener != null) {
                    // The token argument is a fixed string from StringDecryptor.decrypt, not the
                    // AccessToken; the user id comes from the token.
                    listener.onLogin(StringDecryptor.decrypt(new byte[] {  }, ""), userId);
                }
                // The profile request starts only after onLogin has returned.
                fetchUserInfo();
            } else {
                // A null or empty user id writes nothing, skips onLogin and the profile fetch, and
                // reports an error instead.
                notifyError(StringDecryptor.decrypt(new byte[] {  }, ""));
            }
        } catch (Exception e) {
            notifyError(StringDecryptor.decrypt(new byte[] {  }, ""));
        }
    }

    /**
     * With no listener set, errors are dropped silently.
     */
    private void notifyError(String msg) {
        if (listener != null) {
            listener.onError(StringDecryptor.decrypt(new byte[] {  }, ""), msg);
        }
    }

    /**
     * Public, so it can run without login; onProfile is delivered to whichever listener is set
     * when the parser callback fires.
     */
    public void fetchUserInfo() {
        try {
            ProfileParser parser = new ProfileParser(
                new ProfileParser.ProfileCallback() {
                    @Override
                    public void onProfile(UserProfile profile) {
                        // If ProfileParser could not parse the response, profile is null, getId
                        // throws, the empty catch absorbs it, and onProfile is never called.
                        try {
                            JSONObject data = new JSONObject();
                            data.put(StringDecryptor.decrypt(new byte[] {  }, ""), profile.getId());
                            data.put(StringDecryptor.decrypt(new byte[] {  }, ""), profile.getEmail());
                            data.put(StringDecryptor.decrypt(new byte[] {  }, ""), profile.getName());
                            if (listener != null) {
                                listener.onProfile(data);
                            }
                        } catch (Exception e) {}
                    }
                }
            );

            // Any exception while building the parser or calling RequestExecutor.fetchData is
            // swallowed, so the listener hears nothing.
            RequestExecutor.fetchData(parser.getGraphCallback());
        } catch (Exception e) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the callback registered in the constructor never receives the
        // login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Same check as login, so true here means login will skip the login screen.
        return token != null && !token.isExpired();
    }

    public void login(AuthListener authListener) {
        // The listener is stored before either branch, so calls made from handleToken reach it.
        listener = authListener;
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            Log.d(TAG, StringDecryptor.decrypt(new byte[] {  }, ""));
            handleToken(token);
        } else {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(StringDecryptor.decrypt(new byte[] {  }, ""));
            permissions.add(StringDecryptor.decrypt(new byte[] {  }, ""));
            // Two permissions are requested, and the login flow runs on
            // LoginPermissions.currentActivity.
            LoginManager.getInstance().logInWithReadPermissions(LoginPermissions.currentActivity, permissions);
        }
    }
}
