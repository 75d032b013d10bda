// Stand-in for AndroidX ViewDragHelper, only its settling part (what SwipeDismissBehavior uses):
// captureChildView picks the view, settleCapturedViewAt starts moving it to a place,
// continueSettling() steps the move. Callback is the drag callback it reports to.
package androidx.customview.widget;

import android.view.View;
import android.widget.OverScroller;

public final class ViewDragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    private final Callback callback;
    private View capturedView;
    private OverScroller scroller;
    private int state = STATE_IDLE;

    public ViewDragHelper(Callback callback) {
        this.callback = callback;
    }

    /** Captures the view for dragging and tells the callback. */
    public void captureChildView(View child, int activePointerId) {
        capturedView = child;
        callback.onViewCaptured(child, activePointerId);
    }

    /** True when the captured view has to move to (finalLeft, finalTop); then call continueSettling until false. */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        View view = capturedView;
        if (view == null) {
            throw new IllegalStateException("Cannot settle without a captured view");
        }
        int dx = finalLeft - view.getLeft();
        int dy = finalTop - view.getTop();
        if (dx == 0 && dy == 0) {
            setState(STATE_IDLE);
            return false;
        }
        scroller = new OverScroller(view.getContext());
        scroller.startScroll(view.getLeft(), view.getTop(), dx, dy);
        setState(STATE_SETTLING);
        return true;
    }

    /** Moves the view one step; true while it is still settling. */
    public boolean continueSettling() {
        if (state != STATE_SETTLING) {
            return false;
        }
        View view = capturedView;
        boolean running = scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        int dx = x - view.getLeft();
        int dy = y - view.getTop();
        if (dx != 0) {
            view.offsetLeftAndRight(dx);
        }
        if (dy != 0) {
            view.offsetTopAndBottom(dy);
        }
        if (dx != 0 || dy != 0) {
            callback.onViewPositionChanged(view, x, y);
        }
        if (!running || (x == scroller.getFinalX() && y == scroller.getFinalY())) {
            scroller.abortAnimation();
            setState(STATE_IDLE);
        }
        return state == STATE_SETTLING;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            callback.onViewDragStateChanged(newState);
        }
    }

    /** The drag callback; each method gives the default answer unless overridden. */
    public abstract static class Callback {
        /** Whether the view under the pointer may be dragged. */
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        /** The drag state changed (STATE_IDLE 0, dragging 1, STATE_SETTLING 2). */
        public void onViewDragStateChanged(int state) {
        }

        /** The captured view moved to (left, top). */
        public void onViewPositionChanged(View changedView, int left, int top) {
        }

        /** How far the view may be dragged sideways; 0 means not at all. */
        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        /** The view was captured for dragging. */
        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        /** The captured view was let go with the given velocity. */
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        /** Where the view may go sideways for a wanted left. */
        public int clampViewPositionHorizontal(View child, int left) {
            return 0;
        }

        /** Where the view may go vertically for a wanted top. */
        public int clampViewPositionVertical(View child, int top) {
            return 0;
        }
    }
}
