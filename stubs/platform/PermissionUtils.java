// Stand-in for AndroidX WindowInsetsControllerCompat (base of the per-API controllers), with the
// static helpers of WindowCompat.setDecorFitsSystemWindows and ContextCompat (receiver permission,
// checkSelfPermission).
package platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.view.Window;

public abstract class PermissionUtils {
    /** Makes the system bars show transiently on a swipe when hidden. */
    public abstract void setup();

    /** Hides the status, navigation and caption bars. */
    public abstract void hideSystemBars();

    /** Shows the bars of the given WindowInsetsCompat type bits. */
    public abstract void showSystemBars(int types);

    /** WindowCompat.setDecorFitsSystemWindows: false lets the content draw behind the system bars. */
    @SuppressWarnings("deprecation")
    public static void setEdgeToEdge(Window window, boolean decorFitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
            return;
        }
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int visibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(decorFitsSystemWindows ? visibility & ~flags : visibility | flags);
    }

    /** The permission that guards a not-exported receiver registered before API 33. */
    public static String receiverPermission(Context context) {
        String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Permission " + permission
                    + " is required by your application to receive broadcasts, please add it to your manifest");
        }
        return permission;
    }

    /** ContextCompat.checkSelfPermission: PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission must be non-null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
