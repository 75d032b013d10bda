// Stand-in for AndroidX OnApplyWindowInsetsListener: gets the insets of a view, returns the insets left.
package M;

import android.view.View;

public interface r_2 {
    x0_2 c(View view, x0_2 insets);
}
