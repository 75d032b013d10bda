// Stand-in for AndroidX WindowInsetsControllerCompat.Impl20 (used up to API 25): the bars through
// the decor view's system UI visibility flags. The IME is not handled.
package insets;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import platform.PermissionUtils;
import systembars.WindowInsetsHolder;

@SuppressWarnings("deprecation")
public class InsetsApi24Controller extends PermissionUtils {
    private final Window window;
    private final WindowInsetsHolder holder;

    public InsetsApi24Controller(Window window, WindowInsetsHolder holder) {
        this.window = window;
        this.holder = holder;
    }

    @Override
    public void setup() {
        clearFlags(View.SYSTEM_UI_FLAG_IMMERSIVE);
        addFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void hideSystemBars() {
        addFlags(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void showSystemBars(int types) {
        if ((types & 1) != 0) {
            clearFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if ((types & 2) != 0) {
            clearFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void addFlags(int flags) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    private void clearFlags(int flags) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flags);
    }
}
