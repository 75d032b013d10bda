// Stand-in for AndroidX WindowInsetsCompat: wraps the platform WindowInsets and gives the insets of
// the WindowInsetsCompat.Type bits.
package androidx.core.view;

import android.os.Build;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public final class WindowInsetsCompat {
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    /** The insets of the given Type bits, together. */
    @SuppressWarnings("deprecation")
    public Insets getInsets(int typeMask) {
        if (Build.VERSION.SDK_INT >= 30) {
            android.graphics.Insets result = insets.getInsets(Type.toPlatformTypes(typeMask));
            return Insets.of(result.left, result.top, result.right, result.bottom);
        }
        // Before API 30 the platform only reports the system window insets (bars and IME).
        if ((typeMask & (Type.statusBars() | Type.navigationBars() | Type.ime())) != 0) {
            // Any of these bits gets the whole system window insets, while AndroidX splits them by
            // type before API 30, so status bars give only the top edge.
            return Insets.of(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        // Other bits give zeros here, while AndroidX reads gesture insets on API 29 and cutouts on
        // API 28 and 29.
        return Insets.of(0, 0, 0, 0);
    }

    /** The inset types, as bits. */
    public static final class Type {
        private Type() {
        }

        public static int statusBars() {
            return 1;
        }

        public static int navigationBars() {
            return 1 << 1;
        }

        public static int captionBar() {
            return 1 << 2;
        }

        public static int ime() {
            return 1 << 3;
        }

        public static int systemGestures() {
            return 1 << 4;
        }

        public static int displayCutout() {
            return 1 << 7;
        }

        public static int systemBars() {
            return statusBars() | navigationBars() | captionBar();
        }

        /** The android.view.WindowInsets.Type bits (API 30+) of the given Type bits. */
        public static int toPlatformTypes(int typeMask) {
            int types = 0;
            if ((typeMask & statusBars()) != 0) {
                types |= WindowInsets.Type.statusBars();
            }
            if ((typeMask & navigationBars()) != 0) {
                types |= WindowInsets.Type.navigationBars();
            }
            if ((typeMask & captionBar()) != 0) {
                types |= WindowInsets.Type.captionBar();
            }
            if ((typeMask & ime()) != 0) {
                types |= WindowInsets.Type.ime();
            }
            if ((typeMask & systemGestures()) != 0) {
                types |= WindowInsets.Type.systemGestures();
            }
            if ((typeMask & displayCutout()) != 0) {
                types |= WindowInsets.Type.displayCutout();
            }
            return types;
        }
    }
}
