// Stand-in for AndroidX ActivityResult: the result of an activity started for a result.
package c;

import android.content.Intent;

public final class a_2 {
    /** The result code, e.g. Activity.RESULT_OK. */
    public final int a;
    /** The returned data, or null. */
    public final Intent b;

    public a_2(int resultCode, Intent data) {
        this.a = resultCode;
        this.b = data;
    }
}
