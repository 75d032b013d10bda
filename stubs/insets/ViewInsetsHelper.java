// Stand-in for AndroidX ViewCompat.setOnApplyWindowInsetsListener.
package insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class ViewInsetsHelper {
    private ViewInsetsHelper() {
    }

    /** Installs a platform listener that hands the insets to the given listener as WindowInsetsCompat. */
    public static void setApplyInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets());
    }
}
