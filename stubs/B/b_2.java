// Stand-in for AndroidX ContextCompat.getColor.
package B;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    /** The colour of the resource, for the context's theme. */
    public static int a(Context context, int colorResId) {
        return context.getColor(colorResId);
    }
}
