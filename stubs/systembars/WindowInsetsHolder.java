// Stand-in for AndroidX SoftwareKeyboardControllerCompat, which WindowInsetsControllerCompat is
// built with: it keeps the view whose window the bars belong to.
package systembars;

import android.view.View;

public final class WindowInsetsHolder {
    public final View view;

    public WindowInsetsHolder(View view) {
        this.view = view;
    }
}
