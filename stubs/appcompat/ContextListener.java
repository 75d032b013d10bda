// Stand-in for AppCompatActivity's OnContextAvailableListener. AppCompat installs its delegate
// here; this app has no AppCompat delegate, so there is nothing to install.
package appcompat;

import android.content.Context;

public final class ContextListener {
    public ContextListener(BaseActivity activity) {
    }

    public void onContextAvailable(Context context) {
    }
}
