// Stand-in for AndroidX ViewCompat's static per-view map (its view property animators).
package insets;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewTags {
    public static final WeakHashMap<View, Object> viewMap = new WeakHashMap<>();

    private ViewTags() {
    }
}
