/*
 * Provides the ViewUtils swap operations by holding the Anchor's monitor. Each of canHandle,
 * handle and handleWith compares one Anchor field by reference with the expected value and, only
 * on a match, writes the new one and returns true. onSwap and onThread set Waiter fields with
 * plain, unlocked writes.
 */
package atomic;

import app.util.ViewUtils;

public final class SynchronizedAtomicHelper extends ViewUtils {
    @Override
    public final boolean canHandle(Anchor anchor, Sentinel sentinel) {
        // Whatever the caller passes, a successful canHandle always stores Sentinel.SENTINEL.
        Sentinel replacement = Sentinel.SENTINEL;
        synchronized (anchor) {
            if (anchor.state != sentinel) {
                return false;
            }
            anchor.state = replacement;
            return true;
        }
    }

    @Override
    public final boolean handle(Anchor anchor, Object expect, Object update) {
        synchronized (anchor) {
            if (anchor.value != expect) {
                return false;
            }
            anchor.value = update;
            return true;
        }
    }

    @Override
    public final boolean handleWith(Anchor anchor, Waiter expect, Waiter update) {
        synchronized (anchor) {
            if (anchor.head != expect) {
                return false;
            }
            anchor.head = update;
            return true;
        }
    }

    @Override
    public final void onSwap(Waiter waiter, Waiter next) {
        waiter.next = next;
    }

    @Override
    public final void onThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }
}
