// Stand-in for Material's MaterialAttributes: resolving a theme attribute.
package k1;

import android.content.Context;
import android.util.TypedValue;

public final class b_2 {
    private b_2() {
    }

    /** resolve: the attribute's value in the context's theme, or null when it is not set. */
    public static TypedValue k0(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    /** resolveOrThrow: the attribute's value; when it is not set, throws naming the component. */
    public static TypedValue o0(Context context, String componentName, int attr) {
        TypedValue value = k0(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    componentName, context.getResources().getResourceName(attr)));
        }
        return value;
    }
}
