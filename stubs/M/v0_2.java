// Stand-in for AndroidX WindowInsetsCompat.Impl: the insets of the WindowInsetsCompat.Type bits
// (1 status bars, 2 navigation bars, 4 caption bar, 8 IME, 16 system gestures, 128 display cutout).
package M;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

public final class v0_2 {
    final WindowInsets insets;

    v0_2(WindowInsets insets) {
        this.insets = insets;
    }

    /** The insets of the given WindowInsetsCompat type bits, together. */
    @SuppressWarnings("deprecation")
    public D.c_2 f(int typeMask) {
        if (Build.VERSION.SDK_INT >= 30) {
            Insets result = insets.getInsets(toPlatformTypes(typeMask));
            return new D.c_2(result.left, result.top, result.right, result.bottom);
        }
        // Before API 30 the platform only reports the system window insets (bars and IME).
        if ((typeMask & (1 | 2 | 8)) != 0) {
            return new D.c_2(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return new D.c_2(0, 0, 0, 0);
    }

    /** Maps WindowInsetsCompat type bits to android.view.WindowInsets.Type bits (API 30+). */
    public static int toPlatformTypes(int typeMask) {
        int types = 0;
        if ((typeMask & 1) != 0) {
            types |= WindowInsets.Type.statusBars();
        }
        if ((typeMask & 2) != 0) {
            types |= WindowInsets.Type.navigationBars();
        }
        if ((typeMask & 4) != 0) {
            types |= WindowInsets.Type.captionBar();
        }
        if ((typeMask & 8) != 0) {
            types |= WindowInsets.Type.ime();
        }
        if ((typeMask & 16) != 0) {
            types |= WindowInsets.Type.systemGestures();
        }
        if ((typeMask & 128) != 0) {
            types |= WindowInsets.Type.displayCutout();
        }
        return types;
    }
}
