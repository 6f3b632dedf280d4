// Stand-in (stubs/) for Facebook Graph: requests answered from an in-memory graph of objects by path. Only a test's own call (putObject) or a POST puts objects there, and a request needs a valid access token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, JSONObject> graph = new HashMap<>();
    private static int created = 0;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private HttpMethod httpMethod;
    private final Callback callback;

    public static synchronized void putObject(String graphPath, JSONObject object) {
        graph.put(graphPath, object);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    // A GET request of the object at the path
    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    // Runs the request; the callback gets the answer on the main thread
    public void executeAsync() {
        // Runs the request on the calling thread and posts only the callback, whereas the Facebook
        // SDK runs it in the background.
        GraphResponse response = execute();
        if (callback != null) {
            handler.post(() -> callback.onCompleted(response));
        }
    }

    private GraphResponse execute() {
        // A missing or expired token gives a response whose JSON is null with no error object,
        // unlike the Facebook SDK, whose response carries a FacebookRequestError.
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null);
        }
        try {
            synchronized (GraphRequest.class) {
                switch (httpMethod) {
                    case POST:
                        JSONObject object = new JSONObject();
                        if (parameters != null) {
                            for (String key : parameters.keySet()) {
                                object.put(key, parameters.get(key));
                            }
                        }
                        String id = String.valueOf(++created);
                        graph.put(id, object.put("id", id));
                        return new GraphResponse(new JSONObject().put("id", id));
                    case DELETE:
                        return new GraphResponse(new JSONObject().put("success", graph.remove(graphPath) != null));
                    default:
                        JSONObject found = graph.get(graphPath);
                        return new GraphResponse(found);
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null);
        }
    }
}
