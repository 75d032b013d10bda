// Stand-in for Material's SwipeDismissBehavior.SettleRunnable: steps the released view to its place
// on each animation frame; a dismissed view is then hidden (where Material calls its dismiss listener).
package A;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class e_2 implements Runnable {
    private final SwipeDismissBehavior behavior;
    private final View view;
    private final boolean dismiss;

    public e_2(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        if (behavior.a != null && behavior.a.continueSettling()) {
            view.postOnAnimation(this);
        } else if (dismiss) {
            view.setVisibility(View.GONE);
        }
    }
}
