/*
 * Adapts a Graph request completion to ResponseCallback, passing the GraphResponse through
 * unchanged; getGraphCallback returns the same adapter instance every time.
 */
package graph;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class CallbackForwarder {
    public interface ResponseCallback {
        void onResponse(GraphResponse response);
    }

    private GraphRequest.Callback graphCallback;

    public CallbackForwarder(final ResponseCallback cb) {
        graphCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                cb.onResponse(response);
            }
        };
    }

    public GraphRequest.Callback getGraphCallback() {
        return graphCallback;
    }
}
