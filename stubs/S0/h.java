// Stand-in for AndroidX ViewDragHelper.Callback (the shared base class the code names S0.h). Each
// method is a callback with the default answer: Q tryCaptureView, C onViewDragStateChanged,
// D onViewPositionChanged, r getViewHorizontalDragRange, B onViewCaptured, E onViewReleased,
// d clampViewPositionHorizontal, e clampViewPositionVertical.
package S0;

import android.view.View;

public class h {
    /** Whether the view under the pointer may be dragged. */
    public boolean Q(View child, int pointerId) {
        return false;
    }

    /** The drag state changed (ViewDragHelper.STATE_IDLE 0, STATE_DRAGGING 1, STATE_SETTLING 2). */
    public void C(int state) {
    }

    /** The captured view moved to (left, top). */
    public void D(View changedView, int left, int top) {
    }

    /** How far the view may be dragged sideways; 0 means not at all. */
    public int r(View child) {
        return 0;
    }

    /** The view was captured for dragging. */
    public void B(View capturedChild, int activePointerId) {
    }

    /** The captured view was let go with the given velocity. */
    public void E(View releasedChild, float xvel, float yvel) {
    }

    /** Where the view may go sideways for a wanted left. */
    public int d(View child, int left) {
        return 0;
    }

    /** Where the view may go vertically for a wanted top. */
    public int e(View child, int top) {
        return 0;
    }
}
