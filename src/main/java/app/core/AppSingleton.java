/*
 * Lazily creates one process-wide AppSingleton, holding a MainThreadExecutor, with double-checked
 * locking.
 */
package app.core;

import androidx.arch.core.executor.TaskExecutor;

public final class AppSingleton extends TaskExecutor {
    public static volatile AppSingleton instance;

    public final MainThreadExecutor executor = new MainThreadExecutor();

    public static AppSingleton getInstance() {
        // Fast path without locking; volatile makes a published instance fully visible to other
        // threads.
        if (instance != null) return instance;
        synchronized (AppSingleton.class) {
            if (instance == null) {
                instance = new AppSingleton();
            }
        }
        return instance;
    }
}
