// Stand-in for AndroidX ViewCompat.requestApplyInsets.
package insets;

import android.view.View;

public final class ViewCompatHelper {
    private ViewCompatHelper() {
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
