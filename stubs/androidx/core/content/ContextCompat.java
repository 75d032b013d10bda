// Stand-in for AndroidX ContextCompat.getColor.
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {
    private ContextCompat() {
    }

    /** The colour of the resource, for the context's theme. */
    public static int getColor(Context context, int colorResId) {
        return context.getColor(colorResId);
    }
}
