// Stand-in for AndroidX WindowInsetsControllerCompat.Impl20 (used up to API 25): the bars through
// the decor view's system UI visibility flags. The IME is not handled.
package insets;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import systembars.WindowInsetsHolder;

@SuppressWarnings("deprecation")
public class InsetsApi24Controller extends WindowInsetsControllerCompat {
    private final Window window;
    private final WindowInsetsHolder holder;

    public InsetsApi24Controller(Window window, WindowInsetsHolder holder) {
        this.window = window;
        this.holder = holder;
    }

    @Override
    public void setSystemBarsBehavior(int behavior) {
        switch (behavior) {
            case BEHAVIOR_SHOW_BARS_BY_SWIPE:
                clearFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                addFlags(View.SYSTEM_UI_FLAG_IMMERSIVE);
                break;
            case BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE:
                clearFlags(View.SYSTEM_UI_FLAG_IMMERSIVE);
                addFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                break;
            default:
                clearFlags(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                break;
        }
    }

    @Override
    public void hide(int types) {
        if ((types & WindowInsetsCompat.Type.statusBars()) != 0) {
            addFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        if ((types & WindowInsetsCompat.Type.navigationBars()) != 0) {
            addFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void show(int types) {
        if ((types & WindowInsetsCompat.Type.statusBars()) != 0) {
            clearFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if ((types & WindowInsetsCompat.Type.navigationBars()) != 0) {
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
