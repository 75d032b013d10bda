/*
 * Provides the same ViewUtils swap operations as the synchronized variant, but through five
 * AtomicReferenceFieldUpdater instances supplied by the caller, one per Anchor or Waiter field.
 * Each swap method tries compareAndSet on its updater and reports whether the field changed. The
 * two Waiter setters use lazySet, an ordered write without a full volatile barrier.
 */
package atomic;

import app.util.ViewUtils;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class UpdaterAtomicHelper extends ViewUtils {
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    /**
     * The parameter order (thread, next, head, state, value) differs from the field order, and
     * each updater must target the field it is stored under.
     */
    public UpdaterAtomicHelper(AtomicReferenceFieldUpdater threadUpdater,
                               AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.stateUpdater = stateUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final boolean canHandle(Anchor anchor, Sentinel sentinel) {
        Sentinel replacement = Sentinel.SENTINEL;
        AtomicReferenceFieldUpdater updater;
        // Retries while a fresh read still shows the expected reference, so false is returned only
        // once the field is seen holding something else. For example, if state already holds
        // another Sentinel, the first failed attempt ends the loop.
        do {
            updater = this.stateUpdater;
            if (updater.compareAndSet(anchor, sentinel, replacement)) {
                return true;
            }
        } while (updater.get(anchor) == sentinel);
        return false;
    }

    @Override
    public final boolean handle(Anchor anchor, Object expect, Object update) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater = this.valueUpdater;
            if (updater.compareAndSet(anchor, expect, update)) {
                return true;
            }
        } while (updater.get(anchor) == expect);
        return false;
    }

    @Override
    public final boolean handleWith(Anchor anchor, Waiter expect, Waiter update) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater = this.headUpdater;
            if (updater.compareAndSet(anchor, expect, update)) {
                return true;
            }
        } while (updater.get(anchor) == expect);
        return false;
    }

    @Override
    public final void onSwap(Waiter waiter, Waiter next) {
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void onThread(Waiter waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }
}
