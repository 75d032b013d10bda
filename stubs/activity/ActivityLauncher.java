// Stand-in for AndroidX ActivityResultLauncher: launches one registered contract with its own
// request code; appcompat.BaseActivity routes the answer back to the callback.
package activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.T_2;

public final class ActivityLauncher {
    public final Activity activity;
    public final T_2 contract;
    public final c.b_2 callback;
    public final int requestCode;

    public ActivityLauncher(Activity activity, T_2 contract, c.b_2 callback, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void launch(Object input) {
        Object known = contract.synchronousResult(activity, input);
        if (known != null) {
            callback.a(known);
            return;
        }
        if (contract.kind == 3) {
            activity.startActivityForResult((Intent) input, requestCode);
            return;
        }
        String[] permissions = contract.kind == 1 ? (String[]) input : new String[] {(String) input};
        activity.requestPermissions(permissions, requestCode);
    }
}
