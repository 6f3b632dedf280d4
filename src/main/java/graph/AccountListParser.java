/*
 * Turns a Graph API response into a list of Account objects for a ListCallback. The callback from
 * getGraphCallback reads an array under a fixed key, converts each element with parseAccount and
 * appends it to a list kept in a field. That list is never cleared, so a second response on the
 * same parser is added to the first one's accounts.
 */
package graph;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import crypto.StringDecryptor;

import ads.model.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListParser {

    public interface ListCallback {
        void onAccounts(List<Account> accounts);
    }

    private GraphRequest.Callback graphCallback;
    private ListCallback callback;
    /**
     * Shared across completions and handed to the callback without copying.
     */
    private ArrayList<Account> accounts = new ArrayList<>();

    public AccountListParser(ListCallback cb) {
        callback = cb;
        graphCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    JSONObject root = response.getJSONObject();
                    // A response with no JSON body is treated like a parse failure, so the
                    // callback receives an empty list.
                    if (root == null) throw new JSONException("no JSON in the response");

                    JSONArray data = root.getJSONArray(
                        StringDecryptor.decrypt(new byte[]{ 1, 2, 70, 84 }, "")
                    );
                    // A JSONException on element i ends the loop: elements 0 to i-1 are kept and
                    // later elements are skipped.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Account acc = parseAccount(item);
                        if (acc != null) accounts.add(acc);
                    }
                } catch (JSONException e) {
                }
                // Runs outside the try, so the callback fires after success, partial parse or
                // failure alike.
                callback.onAccounts(accounts);
            }
        };
    }

    /**
     * category and access_token become null when absent, while name, id, the permissions object
     * and its two fields are required, and a missing one throws and ends the loop in the caller.
     */
    private Account parseAccount(JSONObject item) throws JSONException {
        // Optional fields
        String category = item.has(StringDecryptor.decrypt(new byte[] {  }, "")) ?
            item.getString(StringDecryptor.decrypt(new byte[] {  }, "")) : null;
        String access_token = item.has(StringDecryptor.decrypt(new byte[] {  }, "")) ?
            item.getString(StringDecryptor.decrypt(new byte[]{}, "")) : null;
        String name = item.getString(StringDecryptor.decrypt(new byte[] {  }, ""));
        String id = item.getString(StringDecryptor.decrypt(new byte[] {  }, ""));

        JSONObject perms = item.getJSONObject(StringDecryptor.decrypt(new byte[] {  }, ""));
        String canCreate = perms.getString(StringDecryptor.decrypt(new byte[] {  }, ""));
        String canCompose = perms.getString(StringDecryptor.decrypt(new byte[] {  }, ""));

        return new Account(category, name, id, access_token, canCreate, canCompose);
    }

    public GraphRequest.Callback getGraphCallback() {
        return graphCallback;
    }
}
