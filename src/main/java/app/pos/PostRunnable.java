/*
 * Carries a boolean to apply later on the thread it is posted to, aimed at either MainActivity or
 * WebAppBridge depending on which constructor built it.
 */
package app.pos;

import insets.ViewCompatHelper;

import app.ui.settings.WebViewHolder;
import ph.zenravo.pos.MainActivity;
import ph.zenravo.pos.bridge.WebAppBridge;

/**
 * Runnables posted to the main thread, branching on kind:
 *
 *   kind 0 → updates MainActivity's immersive mode and requests new insets
 *   other  → forwards the keep-screen-on flag to the WebAppBridge
 */
public final class PostRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * Argument order selects the kind: activity first gives kind 0, and flag first gives kind 1.
     */
    public PostRunnable(MainActivity activity, boolean immersive) {
        this.kind = 0;
        this.target = activity;
        this.flag = immersive;
    }

    public PostRunnable(boolean keepScreenOn, WebAppBridge bridge) {
        this.kind = 1;
        this.flag = keepScreenOn;
        this.target = bridge;
    }

    @Override
    public void run() {
        Object obj = this.target;
        boolean enabled = this.flag;
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) obj;
                // Only a real change restyles the bars and requests insets again. That request
                // reruns the insets listener, which recomputes bottomInset from the new
                // immersiveMode.
                if (activity.immersiveMode != enabled) {
                    activity.immersiveMode = enabled;
                    activity.applySystemBarStyle();
                    WebViewHolder holder = activity.binding;
                    ViewCompatHelper.requestApplyInsets(holder.rootLayout);
                }
                return;
            default:
                ((WebAppBridge) obj).setKeepScreenOnNow(enabled);
                return;
        }
    }
}
