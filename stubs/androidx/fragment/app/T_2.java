// Stand-in for the AndroidX ActivityResultContracts the app uses, chosen by kind:
// 1 RequestMultiplePermissions (String[] in, Map<String,Boolean> out),
// 2 RequestPermission (String in, Boolean out),
// 3 StartActivityForResult (Intent in, c.a_2 out).
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class T_2 {
    public final int kind;

    public T_2(int kind) {
        this.kind = kind;
    }

    /**
     * The result known without asking the system (permissions already granted, or none asked),
     * or null when the launch must go ahead.
     */
    public Object synchronousResult(Context context, Object input) {
        if (kind == 1) {
            String[] permissions = (String[]) input;
            Map<String, Boolean> result = new LinkedHashMap<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                result.put(permission, Boolean.TRUE);
            }
            return result;
        }
        if (kind == 2) {
            boolean granted = context.checkSelfPermission((String) input) == PackageManager.PERMISSION_GRANTED;
            return granted ? Boolean.TRUE : null;
        }
        return null;
    }

    /** Kinds 1 and 2: the answer of a permission request (empty arrays when it was cancelled). */
    public Object parsePermissionResult(String[] permissions, int[] grantResults) {
        if (kind == 1) {
            Map<String, Boolean> result = new LinkedHashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            return result;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /** Kind 3: the result of the started activity. */
    public Object parseActivityResult(int resultCode, Intent data) {
        return new c.a_2(resultCode, data);
    }
}
