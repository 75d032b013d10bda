// Stand-in for AndroidX WindowInsetsControllerCompat.Impl30: drives the platform WindowInsetsController.
package insets;

import android.view.Window;
import android.view.WindowInsetsController;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import systembars.WindowInsetsHolder;

public final class InsetsApi30Controller extends WindowInsetsControllerCompat {
    private final WindowInsetsController controller;
    private final WindowInsetsHolder holder;
    /** The window the controller belongs to (set by the caller, as AndroidX does). */
    public Window window;

    public InsetsApi30Controller(WindowInsetsController controller, WindowInsetsHolder holder) {
        this.controller = controller;
        this.holder = holder;
    }

    @Override
    public void setSystemBarsBehavior(int behavior) {
        controller.setSystemBarsBehavior(behavior);
    }

    @Override
    public void hide(int types) {
        controller.hide(WindowInsetsCompat.Type.toPlatformTypes(types));
    }

    @Override
    public void show(int types) {
        controller.show(WindowInsetsCompat.Type.toPlatformTypes(types));
    }
}
