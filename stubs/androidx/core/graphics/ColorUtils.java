// Stand-in for AndroidX ColorUtils: the per-thread XYZ buffer, compositeColors, setAlphaComponent.
package androidx.core.graphics;

import android.graphics.Color;

public final class ColorUtils {
    /** A reusable 3-slot buffer per thread for colour-space conversions. */
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    private ColorUtils() {
    }

    /** The foreground colour drawn over the background colour. */
    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        int alpha = 0xFF - (((0xFF - bgAlpha) * (0xFF - fgAlpha)) / 0xFF);
        int red = composite(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, alpha);
        int green = composite(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, alpha);
        int blue = composite(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, alpha);
        return Color.argb(alpha, red, green, blue);
    }

    /** The colour with its alpha (0-255) replaced. */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    private static int composite(int fg, int fgAlpha, int bg, int bgAlpha, int alpha) {
        if (alpha == 0) {
            return 0;
        }
        return ((0xFF * fg * fgAlpha) + (bg * bgAlpha * (0xFF - fgAlpha))) / (alpha * 0xFF);
    }
}
