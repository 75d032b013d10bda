// Stand-in for AndroidX ActivityResult: the result of an activity started for a result.
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    /** The result code, e.g. Activity.RESULT_OK. */
    public int getResultCode() {
        return resultCode;
    }

    /** The returned data, or null. */
    public Intent getData() {
        return data;
    }
}
