/*
 * Builds a Handler for a given Looper, asking for the asynchronous variant, and carries a lock
 * object and a volatile handler slot for callers.
 */
package app.core;

import androidx.arch.core.executor.TaskExecutor;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;

public final class MainThreadExecutor extends TaskExecutor {
    public final Object lock = new Object();
    public volatile android.os.Handler handler;

    public MainThreadExecutor() {
        Executors.newFixedThreadPool(4, new PoolThreadFactory());
    }

    public static android.os.Handler createHandler(android.os.Looper looper) {
        // API 28 and later go through AsyncHandlerFactory; earlier levels use the three-argument
        // constructor reached by reflection.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return AsyncHandlerFactory.create(looper);
        }
        try {
            // older releases only expose the async constructor reflectively
            return (android.os.Handler) android.os.Handler.class.getDeclaredConstructor(new Class<?>[]{android.os.Looper.class, android.os.Handler.Callback.class, Boolean.TYPE}).newInstance(
                looper, null, Boolean.TRUE
            );
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            // If that constructor is absent, inaccessible or throws, a plain Handler on the same
            // looper is returned instead.
            return new android.os.Handler(looper);
        } catch (InvocationTargetException e) {
            return new android.os.Handler(looper);
        }
    }
}
