// Stand-in for AndroidX WindowInsetsControllerCompat.Impl26 (API 26-29). AndroidX adds only the
// light navigation bar appearance there, which this app does not use, so it is Impl20's behaviour.
package insets;

import android.view.Window;

import systembars.WindowInsetsHolder;

public final class InsetsApi26Controller extends InsetsApi24Controller {
    public InsetsApi26Controller(Window window, WindowInsetsHolder holder) {
        super(window, holder);
    }
}
