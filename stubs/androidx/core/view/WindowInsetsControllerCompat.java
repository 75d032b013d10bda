// Stand-in for AndroidX WindowInsetsControllerCompat, the base of the per-API controllers in
// insets/: how hidden system bars come back, and hiding and showing bars by WindowInsetsCompat.Type.
package androidx.core.view;

public abstract class WindowInsetsControllerCompat {
    public static final int BEHAVIOR_SHOW_BARS_BY_TOUCH = 0;
    public static final int BEHAVIOR_SHOW_BARS_BY_SWIPE = 1;
    public static final int BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = 2;

    public abstract void setSystemBarsBehavior(int behavior);

    public abstract void hide(int types);

    public abstract void show(int types);
}
