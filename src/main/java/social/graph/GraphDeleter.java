/*
 * Sends an asynchronous Graph API DELETE for one object id, using the current Facebook access
 * token.
 */
package social.graph;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import crypto.StringDecryptor;

public class GraphDeleter {
    private static String graphRootPath = "";
    private static String appAlias = "app";

    static {
        graphRootPath = StringDecryptor.decrypt(new byte[]{}, "");
        appAlias = StringDecryptor.decrypt(new byte[]{}, "");
    }

    public static void deleteGraphObject(String graphObjectId, GraphRequest.Callback callback) {
        String path;
        // An id equal to appAlias maps to graphRootPath, and any other id is appended to a prefix
        // from StringDecryptor.decrypt. A null id throws NullPointerException here.
        path = graphObjectId.equals(appAlias) ? graphRootPath : StringDecryptor.decrypt(new byte[]{}, "") + graphObjectId;
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), path, callback);
        request.setHttpMethod(HttpMethod.DELETE);
        request.executeAsync();
    }
}
