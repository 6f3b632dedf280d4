/*
 * Builds two callbacks that both feed one CompletionListener: a Graph request completion and a
 * share result. Callers pick the one that fits and read it through its getter.
 */
package graph;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;

public class CompletionCallbacks {

    public interface CompletionListener {
        void onDone();
    }

    private GraphRequest.Callback graphCallback;
    private FacebookCallback<Sharer.Result> facebookCallback;

    public CompletionCallbacks(final CompletionListener listener) {
        graphCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Fires on every completion, including responses that carry an error.
                listener.onDone();
            }
        };

        facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onDone();
            }

            // Cancel and error are ignored, so for shares the listener hears only about success.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        };
    }

    public GraphRequest.Callback getGraphCallback() {
        return graphCallback;
    }

    public FacebookCallback<Sharer.Result> getFacebookCallback() {
        return facebookCallback;
    }

}
