/*
 * Creates unstarted threads for a pool and numbers their names from one counter that every call on
 * the same factory shares.
 */
package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of MainThreadExecutor's pool pos_io_0, pos_io_1, ...
 */
public final class PoolThreadFactory implements ThreadFactory {
    /**
     * Atomic, so two concurrent newThread calls never read the same number.
     */
    public final AtomicInteger threadId = new AtomicInteger(0);

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // getAndIncrement returns the value before adding one, so the first thread's name ends in
        // 0.
        thread.setName("pos_io_" + threadId.getAndIncrement());
        return thread;
    }
}
