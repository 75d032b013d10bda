package app.tasks;

import android.net.Uri;

import ph.zenravo.pos.bridge.WebAppBridge;

/**
 * WebAppBridge calls run on the UI thread, branching on kind:
 *
 *   kind 8 → shows the toast message
 *   kind 9 → opens the URI in another app
 */
public final class WebAppActionRunnable implements Runnable {
    public final int kind;
    public final WebAppBridge bridge;
    public final Object payload;

    public WebAppActionRunnable(WebAppBridge bridge, int kind, Object payload) {
        this.kind = kind;
        this.bridge = bridge;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8:
                this.bridge.showToastNow((String) this.payload);
                return;
            case 9:
                this.bridge.openExternalNow((Uri) this.payload);
                return;
            default:
                throw new IllegalStateException("Unknown WebAppActionRunnable kind " + kind);
        }
    }
}
