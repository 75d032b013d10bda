// Stand-in for AppCompatActivity's saved-state provider ("androidx:appcompat"). AppCompat saves its
// delegate's state here; this app has no AppCompat delegate, so the saved bundle is empty.
package appcompat;

import android.os.Bundle;

public final class SavedStateProvider {
    public SavedStateProvider(BaseActivity activity) {
    }

    public Bundle saveState() {
        return new Bundle();
    }
}
