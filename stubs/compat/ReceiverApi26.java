// Stand-in for AndroidX ContextCompat.registerReceiver on API 26-32: a not-exported receiver
// (flag RECEIVER_NOT_EXPORTED, 4) is guarded by the app's own signature permission instead.
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import platform.PermissionUtils;

public final class ReceiverApi26 {
    private static final int RECEIVER_VISIBLE_TO_INSTANT_APPS = 1;
    private static final int RECEIVER_NOT_EXPORTED = 4;

    private ReceiverApi26() {
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
            String permission, Handler scheduler, int flags) {
        // ContextCompat throws unless exactly one export flag is set; this stub does not check.
        if ((flags & RECEIVER_NOT_EXPORTED) != 0 && permission == null) {
            String ownPermission = PermissionUtils.receiverPermission(context);
            return context.registerReceiver(receiver, filter, ownPermission, scheduler);
        }
        return context.registerReceiver(receiver, filter, permission, scheduler, flags & RECEIVER_VISIBLE_TO_INSTANT_APPS);
    }
}
