// Stand-in for AndroidX OnApplyWindowInsetsListener: gets the insets of a view, returns the insets left.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
