package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * API 28+: an asynchronous Handler, whose messages are not held back by synchronization barriers.
 */
public final class AsyncHandlerFactory {
    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}
