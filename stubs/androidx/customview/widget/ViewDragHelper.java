// Stand-in for AndroidX ViewDragHelper, only its settling part (what SwipeDismissBehavior uses):
// captureChildView picks the view, o(left, top) starts moving it to a place, continueSettling()
// steps the move.
package androidx.customview.widget;

import android.view.View;
import android.widget.OverScroller;

public final class ViewDragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    private final S0.h callback;
    private View capturedView;
    private OverScroller scroller;
    private int state = STATE_IDLE;

    public ViewDragHelper(S0.h callback) {
        this.callback = callback;
    }

    /** Captures the view for dragging and tells the callback (B, onViewCaptured). */
    public void captureChildView(View child, int activePointerId) {
        capturedView = child;
        callback.B(child, activePointerId);
    }

    /** settleCapturedViewAt: true when the view has to move, then call continueSettling until false. */
    public boolean o(int finalLeft, int finalTop) {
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
            callback.D(view, x, y);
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
            callback.C(newState);
        }
    }
}
