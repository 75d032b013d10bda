// Stand-in for AndroidX ContextCompat's permission helpers: the receiver permission and
// checkSelfPermission.
package platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {
    private PermissionUtils() {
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
