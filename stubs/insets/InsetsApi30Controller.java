// Stand-in for AndroidX WindowInsetsControllerCompat.Impl30: drives the platform WindowInsetsController.
package insets;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.core.view.WindowInsetsCompat;

import platform.PermissionUtils;
import systembars.WindowInsetsHolder;

public final class InsetsApi30Controller extends PermissionUtils {
    private final WindowInsetsController controller;
    private final WindowInsetsHolder holder;
    /** The window the controller belongs to (set by the caller, as AndroidX does). */
    public Window window;

    public InsetsApi30Controller(WindowInsetsController controller, WindowInsetsHolder holder) {
        this.controller = controller;
        this.holder = holder;
    }

    @Override
    public void setup() {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    public void hideSystemBars() {
        controller.hide(WindowInsets.Type.systemBars());
    }

    @Override
    public void showSystemBars(int types) {
        controller.show(WindowInsetsCompat.Type.toPlatformTypes(types));
    }
}
