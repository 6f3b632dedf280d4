/*
 * Runs one asynchronous Graph API GET on a path fixed at class load, with one constant parameter
 * pair and the current access token. The result arrives only through the callback.
 */
package social.graph;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import crypto.StringDecryptor;

public class RequestExecutor {
    private static String graphPath = "";

    static {
        graphPath = StringDecryptor.decrypt(new byte[]{}, "");
    }

    public static void fetchData(GraphRequest.Callback callback) {
        Bundle params = new Bundle();
        params.putString(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""));
        new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, params, HttpMethod.GET, callback).executeAsync();
    }
}
