// Stand-in for Material's MaterialAutoCompleteTextView: the framework AutoCompleteTextView, inflatable from layouts by its full name.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MaterialAutoCompleteTextView extends AutoCompleteTextView {
    public MaterialAutoCompleteTextView(Context context) {
        super(context);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
