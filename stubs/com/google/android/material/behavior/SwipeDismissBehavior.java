// Stand-in for Material's SwipeDismissBehavior: the swipe settings and drag helper that its drag
// callback (ui.swipe.SwipeDismissDragCallback) reads, and the runnable that settles the released view.
package com.google.android.material.behavior;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

public class SwipeDismissBehavior {
    public static final int SWIPE_DIRECTION_START_TO_END = 0;
    public static final int SWIPE_DIRECTION_END_TO_START = 1;
    public static final int SWIPE_DIRECTION_ANY = 2;

    /** The drag helper that settles the released view (set up with the drag callback). */
    public ViewDragHelper viewDragHelper;
    /** True while this behaviour itself asks the parent not to intercept touches. */
    public boolean requestingDisallowInterceptTouchEvent;
    /** The allowed swipe direction, one of SWIPE_DIRECTION_*. */
    public int swipeDirection = SWIPE_DIRECTION_ANY;
    /** Fraction of the view's width swiped before it starts to fade. */
    public float alphaStartSwipeDistance = 0f;
    /** Fraction of the view's width swiped when it is fully faded. */
    public float alphaEndSwipeDistance = 0.5f;

    /** Whether the view may be swiped away. */
    public boolean canSwipeDismissView(View view) {
        return true;
    }

    /**
     * Steps the released view to its place on each animation frame; a dismissed view is then
     * hidden (where Material calls its dismiss listener).
     */
    public static final class SettleRunnable implements Runnable {
        private final SwipeDismissBehavior behavior;
        private final View view;
        private final boolean dismiss;

        public SettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
            this.behavior = behavior;
            this.view = view;
            this.dismiss = dismiss;
        }

        @Override
        public void run() {
            if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling()) {
                view.postOnAnimation(this);
            } else if (dismiss) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
