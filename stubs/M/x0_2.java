// Stand-in for AndroidX WindowInsetsCompat: wraps the platform WindowInsets.
package M;

import android.view.WindowInsets;

public final class x0_2 {
    /** The insets by type. */
    public final v0_2 a;

    public x0_2(WindowInsets insets) {
        this.a = new v0_2(insets);
    }

    public WindowInsets toWindowInsets() {
        return a.insets;
    }
}
