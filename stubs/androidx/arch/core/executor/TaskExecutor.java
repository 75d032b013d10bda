// Stand-in for AndroidX TaskExecutor, the base class of ArchTaskExecutor and DefaultTaskExecutor
// (the app's AppSingleton and app.core.MainThreadExecutor), which override none of its methods.
package androidx.arch.core.executor;

public abstract class TaskExecutor {
}
