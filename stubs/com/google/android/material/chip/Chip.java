// Stand-in for Material's Chip: a checkable framework CheckBox. onCheckedChangeListenerInternal is
// the listener (a ChipGroup's) that Chip's own checked-change listener passes each change on to.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class Chip extends CheckBox {
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListenerInternal;

    public Chip(Context context) {
        super(context);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
