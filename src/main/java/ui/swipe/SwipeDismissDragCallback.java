/*
 * Drives a horizontal swipe-to-dismiss drag for the behavior's ViewDragHelper. A drag is captured
 * only when no pointer is tracked or the same pointer returns, and capture records the child's
 * starting left edge in originalLeft. Every later alpha, clamp and release decision is measured
 * from that edge. While dragging, alpha fades between two fractions of the view width. On release
 * the view settles either back to originalLeft or one full width away, and a SettleRunnable posted
 * on the animation loop carries the dismiss outcome.
 */
package ui.swipe;

import androidx.customview.widget.ViewDragHelper;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissDragCallback extends ViewDragHelper.Callback {
    /**
     * Pointer currently driving the drag; -1 means none, so any pointer may capture. It is set on
     * capture and reset on release.
     */
    public int activePointerId = -1;
    /**
     * Left edge of the child at capture time, the anchor for the fade distance, the clamp bounds
     * and the release target.
     */
    public int originalLeft;
    public final SwipeDismissBehavior swipeBehavior;

    public SwipeDismissDragCallback(SwipeDismissBehavior swipeBehavior) {
        this.swipeBehavior = swipeBehavior;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        int capturedPointerId = this.activePointerId;
        // Once a pointer holds the view, a second pointer cannot take it over mid-drag; the
        // behavior must also accept this child.
        return (capturedPointerId == -1 || capturedPointerId == pointerId) && this.swipeBehavior.canSwipeDismissView(child);
    }

    @Override
    public void onViewDragStateChanged(int state) {
    }

    @Override
    public void onViewPositionChanged(View released, int left, int top) {
        float width = released.getWidth() * this.swipeBehavior.alphaStartSwipeDistance;
        float width2 = released.getWidth() * this.swipeBehavior.alphaEndSwipeDistance;
        // Example: width 200 with start fraction 0.1 and end fraction 0.6 fades between offsets 20
        // and 120; at offset 70, alpha = 1 - 50/100 = 0.5.
        float abs = Math.abs(left - this.originalLeft);
        if (abs <= width) {
            released.setAlpha(1.0f);
        } else if (abs >= width2) {
            released.setAlpha(0.0f);
        } else {
            // Linear fade between the two distances, clamped into [0, 1].
            released.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((abs - width) / (width2 - width))), 1.0f));
        }
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // The full width is reported as the horizontal range, which lets ViewDragHelper treat the
        // child as horizontally draggable.
        return child.getWidth();
    }

    @Override
    public void onViewCaptured(View child, int pointerId) {
        this.activePointerId = pointerId;
        this.originalLeft = child.getLeft();
        ViewParent parent = child.getParent();
        if (parent != null) {
            SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
            // The flag is true only for the duration of the parent call, marking this disallow
            // request as coming from the drag itself.
            swipeDismissBehavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        // Frees the pointer slot so the next touch can capture the view.
        this.activePointerId = -1;
        int childWidth = releasedChild.getWidth();
        boolean dismiss;
        // A fling dismisses when it points in an allowed direction; a slow release needs half the width
        if (xvel != 0.0f) {
            // Layout direction 1 is right-to-left, which mirrors which velocity sign counts as
            // moving toward the end.
            boolean isRtl = releasedChild.getLayoutDirection() == 1;
            int swipeDirection = this.swipeBehavior.swipeDirection;
            // Direction 2 accepts a fling either way, 0 only toward the end (rightward in LTR) and
            // 1 only toward the start; any other value keeps the view.
            if (swipeDirection == 2) {
                dismiss = true;
            } else if (swipeDirection == 0) {
                dismiss = isRtl ? xvel < 0.0f : xvel > 0.0f;
            } else if (swipeDirection == 1) {
                dismiss = isRtl ? xvel > 0.0f : xvel < 0.0f;
            } else {
                dismiss = false;
            }
        } else {
            int offset = releasedChild.getLeft() - this.originalLeft;
            float releasedWidth = releasedChild.getWidth();
            // Example: a width of 300 needs an offset of at least 150 either way to dismiss.
            dismiss = Math.abs(offset) >= Math.round(releasedWidth * 0.5f);
        }
        int targetLeft;
        if (!dismiss) {
            targetLeft = this.originalLeft;
        } else if (xvel < 0.0f) {
            targetLeft = this.originalLeft - childWidth;
        } else if (releasedChild.getLeft() >= this.originalLeft) {
            targetLeft = this.originalLeft + childWidth;
        } else {
            targetLeft = this.originalLeft - childWidth;
        }
        // settleCapturedViewAt returns true while motion remains, and only then is the runnable
        // posted to keep stepping the animation with the dismiss result.
        if (this.swipeBehavior.viewDragHelper.settleCapturedViewAt(targetLeft, releasedChild.getTop())) {
            SwipeDismissBehavior.SettleRunnable settleRunnable = new SwipeDismissBehavior.SettleRunnable(this.swipeBehavior, releasedChild, dismiss);
            releasedChild.postOnAnimation(settleRunnable);
        }
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left) {
        int max;
        int width;
        boolean z;
        if (child.getLayoutDirection() == 1) {
            z = true;
        } else {
            z = false;
        }
        int swipeDirection = this.swipeBehavior.swipeDirection;
        // The bounds follow the allowed direction: 0 lets an LTR view move right by up to one
        // width and an RTL view left, 1 is the mirror, and other values allow one width either
        // way. Example: originalLeft 0, width 300, direction 0 in LTR clamps left to [0, 300].
        if (swipeDirection != 0) {
            if (swipeDirection != 1) {
                max = this.originalLeft - child.getWidth();
                width = child.getWidth() + this.originalLeft;
            } else if (z) {
                max = this.originalLeft;
                width = child.getWidth() + max;
            } else {
                max = this.originalLeft - child.getWidth();
                width = this.originalLeft;
            }
        } else if (z) {
            max = this.originalLeft - child.getWidth();
            width = this.originalLeft;
        } else {
            max = this.originalLeft;
            width = child.getWidth() + max;
        }
        return Math.min(Math.max(max, left), width);
    }

    @Override
    public int clampViewPositionVertical(View child, int top) {
        // Returning the current top keeps the view from moving vertically.
        return child.getTop();
    }
}
