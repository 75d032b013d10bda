/*
 * Robolectric checks of small helpers. One loop runs both atomic helpers through the same
 * compare-and-set cases. The drag callback is driven through a real ViewDragHelper on a laid-out
 * view. ViewUtils' colour and animator helpers are compared with worked numbers. The singleton and
 * the async Handler are checked across threads.
 */
package ph.zenravo.pos;

import static java.util.concurrent.atomic.AtomicReferenceFieldUpdater.newUpdater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppSingleton;
import app.core.MainThreadExecutor;
import app.util.ViewUtils;
import atomic.Anchor;
import atomic.Sentinel;
import atomic.SynchronizedAtomicHelper;
import atomic.UpdaterAtomicHelper;
import atomic.Waiter;
import ui.swipe.SwipeDismissDragCallback;

/** The atomic helpers, the swipe-dismiss drag callback, ViewUtils and the executors. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /** Both atomic helpers compare by identity and set only on a match. */
    @Test
    public void atomicHelpersCompareAndSet() {
        // Both helpers are typed as ViewUtils so one loop covers each; the updater helper gets one
        // field updater for each volatile field of Waiter and Anchor.
        ViewUtils[] helpers = {new SynchronizedAtomicHelper(), new UpdaterAtomicHelper(
                newUpdater(Waiter.class, Thread.class, "thread"), newUpdater(Waiter.class, Waiter.class, "next"),
                newUpdater(Anchor.class, Waiter.class, "head"), newUpdater(Anchor.class, Sentinel.class, "state"),
                newUpdater(Anchor.class, Object.class, "value"))};
        for (ViewUtils helper : helpers) {
            Anchor anchor = new Anchor();
            // A fresh Sentinel, not SENTINEL, so the first canHandle finds its expected state and
            // moves it on.
            Sentinel pending = new Sentinel();
            anchor.state = pending;
            assertTrue(helper.canHandle(anchor, pending));
            // The repeat fails because the state is now SENTINEL, no longer pending.
            assertFalse(helper.canHandle(anchor, pending));
            assertSame(Sentinel.SENTINEL, anchor.state);
            anchor.value = "done";
            // An equal but distinct String fails, showing the comparison is by identity, not
            // equals.
            assertFalse(helper.handle(anchor, new String("done"), "next"));
            assertTrue(helper.handle(anchor, anchor.value, "next"));
            assertEquals("next", anchor.value);
            Waiter first = new Waiter();
            Waiter second = new Waiter();
            // head starts null, so the first swap succeeds and the second, still expecting null,
            // fails.
            assertTrue(helper.handleWith(anchor, null, first));
            assertFalse(helper.handleWith(anchor, null, second));
            assertSame(first, anchor.head);
        }
    }

    /** SwipeDismissDragCallback clamps the drag by direction, fades, and settles or dismisses on release. */
    @Test
    public void swipeDismissDragCallbackClampsFadesAndDismisses() {
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        SwipeDismissDragCallback callback = new SwipeDismissDragCallback(behavior);
        behavior.viewDragHelper = new ViewDragHelper(callback);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row is direction, requested left and expected left for a view at left 100 and width
        // 200: direction 0 clamps 400 to 300, direction 1 clamps 400 to 100, and direction 2
        // clamps -500 to -100, one width from the start.
        int[][] clamps = {{0, 50, 100}, {0, 400, 300}, {1, 400, 100}, {2, -500, -100}};
        View child = capture(host, behavior, 0);
        for (int[] c : clamps) {
            behavior.swipeDirection = c[0];
            assertEquals(c[2], callback.clampViewPositionHorizontal(child, c[1]));
        }
        // With width 200 the fade runs from 50 to 150 pixels past left 100: left 140 keeps alpha
        // 1, left 200 gives (100 - 50) / 100 = 0.5, and left 260 gives 0.
        behavior.alphaStartSwipeDistance = 0.25f;
        behavior.alphaEndSwipeDistance = 0.75f;
        float[][] fades = {{140, 1f}, {200, 0.5f}, {260, 0f}};
        for (float[] fade : fades) {
            callback.onViewPositionChanged(child, (int) fade[0], 0);
            assertEquals(fade[1], child.getAlpha(), 0.001f);
        }
        // Each row is direction, drag offset, x velocity and expected final left: a 100-pixel drag
        // dismisses to 300 while 90 settles back to 100, and a -900 fling settles back under
        // direction 0 but dismisses to -100 under direction 1.
        int[][] releases = {{2, 100, 0, 300}, {2, 90, 0, 100}, {0, 0, -900, 100}, {1, 0, -900, -100}, {2, 0, 900, 300}};
        for (int[] r : releases) {
            child = capture(host, behavior, r[0]);
            child.offsetLeftAndRight(r[1]);
            callback.onViewReleased(child, r[2], 0f);
            // Twenty 100-ms steps give the settle animation two seconds of main-looper time to
            // finish.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(r[3], child.getLeft());
            // A dismissed view ends GONE; one that settled back at 100 stays VISIBLE.
            assertEquals(r[3] == 100 ? View.VISIBLE : View.GONE, child.getVisibility());
        }
    }

    /**
     * Lays out a fresh 200-pixel-wide view at left 100 and captures it with the given swipe
     * direction set.
     */
    private static View capture(Activity host, SwipeDismissBehavior behavior, int direction) {
        View child = new View(host);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 50);
        params.leftMargin = 100;
        host.setContentView(child, params);
        // Idling runs the layout pass so the view has real bounds before capture.
        shadowOf(Looper.getMainLooper()).idle();
        behavior.swipeDirection = direction;
        behavior.viewDragHelper.captureChildView(child, 3);
        return child;
    }

    /** ViewUtils' colour helpers and playSequentially. */
    @Test
    public void viewUtilsColoursAndAnimators() {
        assertTrue(ViewUtils.isDarkColor(Color.WHITE));
        assertFalse(ViewUtils.isDarkColor(Color.GRAY));
        assertFalse(ViewUtils.isDarkColor(0));
        // Half-way between white and black gives 127 in each colour channel, with alpha kept at
        // 0xFF.
        assertEquals(0xFF7F7F7F, ViewUtils.blendColor(Color.WHITE, Color.BLACK, 0.5f));
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
        int accent = themed.obtainStyledAttributes(new int[] {android.R.attr.colorAccent}).getColor(0, 0);
        assertEquals(accent, ViewUtils.resolveColorAttr(themed, android.R.attr.colorAccent, Color.RED));
        // An attribute for which the theme holds no colour falls back to the given default.
        assertEquals(Color.RED, ViewUtils.resolveColorAttr(themed, android.R.attr.id, Color.RED));
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(ValueAnimator.ofFloat(0f, 1f).setDuration(300));
        animators.get(0).setStartDelay(100);
        animators.add(ValueAnimator.ofFloat(0f, 1f).setDuration(250));
        AnimatorSet set = new AnimatorSet();
        ViewUtils.playSequentially(set, animators);
        // The first animator's duration becomes 400, its 300 plus its 100-ms start delay.
        assertEquals(400, animators.get(0).getDuration());
        assertEquals(animators, set.getChildAnimations());
        assertEquals(400, set.getTotalDuration());
    }

    /** AppSingleton is one instance across threads; createHandler gives an async handler. */
    @Test
    public void singletonAndAsyncHandler() throws Exception {
        // The instance read on a pool thread must be the same object as the one on the test
        // thread.
        assertSame(AppSingleton.getInstance(), CompletableFuture.supplyAsync(AppSingleton::getInstance).get());
        Handler handler = MainThreadExecutor.createHandler(Looper.getMainLooper());
        assertSame(Looper.getMainLooper(), handler.getLooper());
        Message message = Message.obtain(handler, () -> { });
        handler.sendMessage(message);
        // Messages sent through the createHandler handler come out asynchronous, as
        // Handler.createAsync makes them.
        assertTrue(message.isAsynchronous());
    }
}
