// Stand-in (stubs/) for Tapjoy: a placement whose content loads when requested while connected, shows when asked, and closes when the user dismisses it.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TJPlacement {
    /** The placements whose content is on the screen. */
    public static final List<TJPlacement> shown = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        handler.post(() -> {
            if (!Tapjoy.isConnected()) {
                listener.onRequestFailure(this, new TJError("not connected"));
                return;
            }
            contentReady = true;
            listener.onRequestSuccess(this);
            // Ready at once here; Tapjoy may report ready well after request success.
            listener.onContentReady(this);
        });
    }

    public void showContent() {
        if (contentReady) {
            contentReady = false;
            shown.add(this);
            listener.onContentShow(this);
        }
    }

    // The user closes the content
    public void dismiss() {
        if (shown.remove(this)) {
            listener.onContentDismiss(this);
        }
    }
}
