// Stand-in for AndroidX Insets (androidx.core.graphics.Insets): four edges in pixels.
package D;

public final class c_2 {
    /** Left. */
    public final int a;
    /** Top. */
    public final int b;
    /** Right. */
    public final int c;
    /** Bottom. */
    public final int d;

    public c_2(int left, int top, int right, int bottom) {
        this.a = left;
        this.b = top;
        this.c = right;
        this.d = bottom;
    }
}
