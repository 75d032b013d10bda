// Stand-in for AndroidX ContextCompat.registerReceiver on API 33+: the platform takes the flags.
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class ReceiverApi33 {
    private ReceiverApi33() {
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
            String permission, Handler scheduler, int flags) {
        // Unlike ContextCompat, the export flags are passed on unchecked.
        return context.registerReceiver(receiver, filter, permission, scheduler, flags);
    }
}
