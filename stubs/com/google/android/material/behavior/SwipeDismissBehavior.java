// Stand-in for Material's SwipeDismissBehavior: the swipe settings and drag helper that its drag
// callback (ui.swipe.SwipeDismissDragCallback) reads.
package com.google.android.material.behavior;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

public class SwipeDismissBehavior {
    public static final int SWIPE_DIRECTION_START_TO_END = 0;
    public static final int SWIPE_DIRECTION_END_TO_START = 1;
    public static final int SWIPE_DIRECTION_ANY = 2;

    /** The drag helper that settles the released view (set up with the drag callback). */
    public ViewDragHelper a;
    /** True while this behaviour itself asks the parent not to intercept touches. */
    public boolean c;
    /** The allowed swipe direction, one of SWIPE_DIRECTION_*. */
    public int d = SWIPE_DIRECTION_ANY;
    /** Fraction of the view's width swiped before it starts to fade. */
    public float e = 0f;
    /** Fraction of the view's width swiped when it is fully faded. */
    public float f = 0.5f;

    /** canSwipeDismissView: whether the view may be swiped away. */
    public boolean r(View view) {
        return true;
    }
}
