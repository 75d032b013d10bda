// Stand-in for AndroidX OnBackPressedDispatcher: the last added enabled callback handles back.
package androidx.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class OnBackPressedDispatcher {
    private final List<OnBackPressedCallback> callbacks = new ArrayList<>();

    /** Adds the callback unless its owner is already destroyed. */
    public void addCallback(Activity owner, OnBackPressedCallback callback) {
        if (owner.isDestroyed()) {
            return;
        }
        callbacks.add(callback);
    }

    /** Runs the last enabled callback; false when none handled the back press. */
    public boolean onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            OnBackPressedCallback callback = callbacks.get(i);
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return true;
            }
        }
        return false;
    }
}
