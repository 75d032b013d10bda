// Stand-in for AndroidX ViewCompat.setOnApplyWindowInsetsListener.
package insets;

import android.view.View;

import M.r_2;
import M.x0_2;

public final class ViewInsetsHelper {
    private ViewInsetsHelper() {
    }

    /** Installs a platform listener that hands the insets to the given listener as M.x0_2. */
    public static void setApplyInsetsListener(View view, r_2 listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.c(v, new x0_2(insets)).toWindowInsets());
    }
}
