// Stand-in for Material's MaterialAttributes: resolving a theme attribute.
package com.google.android.material.resources;

import android.content.Context;
import android.util.TypedValue;

public final class MaterialAttributes {
    private MaterialAttributes() {
    }

    /** The attribute's value in the context's theme, or null when it is not set. */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    /** The attribute's value; when it is not set, throws naming the component. */
    public static TypedValue resolveOrThrow(Context context, int attr, String componentName) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    componentName, context.getResources().getResourceName(attr)));
        }
        return value;
    }
}
