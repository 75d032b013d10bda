// Stand-in for AndroidX ActivityResultLauncher: launches one registered contract with its own
// request code; a permission request goes to requestPermissions, anything else is started for a
// result, and appcompat.BaseActivity hands the answer back through dispatchResult.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public final class ActivityResultLauncher<I> {
    private final Activity activity;
    private final ActivityResultContract<I, ?> contract;
    private final ActivityResultCallback callback;
    private final int requestCode;

    public ActivityResultLauncher(Activity activity, ActivityResultContract<I, ?> contract,
            ActivityResultCallback callback, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @SuppressWarnings("unchecked")
    public void launch(I input) {
        ActivityResultContract.SynchronousResult<?> known = contract.getSynchronousResult(activity, input);
        if (known != null) {
            callback.onActivityResult(known.getValue());
            return;
        }
        Intent intent = contract.createIntent(activity, input);
        if (ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            activity.requestPermissions(
                    intent.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS), requestCode);
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Parses the answer to this launcher's request and hands it to the callback. */
    @SuppressWarnings("unchecked")
    public void dispatchResult(int resultCode, Intent data) {
        callback.onActivityResult(contract.parseResult(resultCode, data));
    }
}
