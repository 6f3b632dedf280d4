/*
 * Turns a Graph API user response into a UserProfile for a ProfileCallback. The callback from
 * getGraphCallback parses the root JSON with parseProfile and always calls back, passing null when
 * parsing fails. parseProfile requires a nested picture URL, a name and an id, and treats email
 * and location as optional.
 */
package graph;

import android.net.Uri;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import crypto.StringDecryptor;

import ads.model.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser {
    public interface ProfileCallback {
        void onProfile(UserProfile prof);
    }

    private GraphRequest.Callback graphCallback;
    private ProfileCallback callback;

    public ProfileParser(ProfileCallback cb) {
        callback = cb;
        graphCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Stays null unless parseProfile completes, so the receiver must handle a null
                // profile.
                UserProfile profile = null;
                try {
                    JSONObject root = response.getJSONObject();
                    // A missing JSON body is routed through the same catch as a malformed one.
                    if (root == null) throw new JSONException("no JSON in the response");
                    profile = parseProfile(root);
                } catch (JSONException e) {
                }
                callback.onProfile(profile);
            }
        };
    }

    private UserProfile parseProfile(JSONObject data) throws JSONException {
        // Three nested lookups yield the picture URL string; a missing level throws and the whole
        // profile becomes null.
        String urlStr = data.getJSONObject(StringDecryptor.decrypt(new byte[] {  }, ""))
                .getJSONObject(StringDecryptor.decrypt(new byte[] {  }, "")).getString(StringDecryptor.decrypt(new byte[] {  }, ""));
        Uri picture = Uri.parse(urlStr);
        String name = data.getString(StringDecryptor.decrypt(new byte[] {  }, ""));
        String id = data.getString(StringDecryptor.decrypt(new byte[] {  }, ""));
        // email is null when its key is absent.
        String email = data.has(StringDecryptor.decrypt(new byte[] {  }, "")) ? data.getString(StringDecryptor.decrypt(new byte[] {  }, "")) : null;

        StringBuilder location = new StringBuilder();
        // With no location key, locData is an empty array, so the location string holds only the
        // prefix appended next.
        JSONArray locData = data.has(StringDecryptor.decrypt(new byte[] {  }, "")) ? data.getJSONObject(StringDecryptor.decrypt(new byte[] {  }, "")).getJSONArray(StringDecryptor.decrypt(new byte[] {  }, "")) : new JSONArray();
        location.append(StringDecryptor.decrypt(new byte[] {  }, ""));
        // Each entry adds two values joined by a separator and ends with a newline; two entries
        // give the prefix followed by two lines.
        for (int i = 0; i < locData.length(); i++) {
            location.append(locData.getJSONObject(i).get(StringDecryptor.decrypt(new byte[] {  }, "")));
            location.append(StringDecryptor.decrypt(new byte[] {  }, ""));
            location.append(locData.getJSONObject(i).get(StringDecryptor.decrypt(new byte[] {  }, "")));
            location.append("\n");
        }

        // Both the parsed Uri and the raw URL string are kept.
        return new UserProfile(picture, urlStr, name, id, email, location.toString());
    }

    public GraphRequest.Callback getGraphCallback() {
        return graphCallback;
    }
}
