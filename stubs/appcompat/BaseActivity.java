// Stand-in for AndroidX AppCompatActivity (with ComponentActivity's saved state, context-available
// listeners, activity results and back dispatch), done on the framework Activity.
package appcompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A listener added after onCreate is never called here; ComponentActivity calls it at once if the
 * context is already available.
 */
public class BaseActivity extends Activity {
    /** The bundle key under which the registered providers' state is saved. */
    public static final String SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    public final SavedStateController savedStateController = new SavedStateController();
    private final List<ContextListener> contextListeners = new ArrayList<>();
    private final Map<Integer, ActivityResultLauncher<?>> launchers = new HashMap<>();
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher();

    public final void addOnContextAvailableListener(ContextListener listener) {
        contextListeners.add(listener);
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        // Codes run 1, 2, 3 by registration order; ComponentActivity throws IllegalStateException
        // for registering once started, which this stub never checks.
        int requestCode = launchers.size() + 1;
        ActivityResultLauncher<I> launcher = new ActivityResultLauncher<>(this, contract, callback, requestCode);
        launchers.put(requestCode, launcher);
        return launcher;
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike ComponentActivity, which restores its registry before these listeners, nothing
        // here reads SAVED_COMPONENTS_KEY back from savedInstanceState.
        for (ContextListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Bundle components = savedStateController.registry.saveState();
        if (!components.isEmpty()) {
            outState.putBundle(SAVED_COMPONENTS_KEY, components);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityResultLauncher<?> launcher = launchers.get(requestCode);
        if (launcher == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        launcher.dispatchResult(RESULT_OK, new Intent()
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions)
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultLauncher<?> launcher = launchers.get(requestCode);
        if (launcher == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        launcher.dispatchResult(resultCode, data);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        if (!onBackPressedDispatcher.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Stand-in for SavedStateRegistryController: holds the activity's registry. */
    public static final class SavedStateController {
        public final SavedStateRegistry registry = new SavedStateRegistry();
    }

    /** Stand-in for SavedStateRegistry: providers by key, whose bundles are saved with the activity. */
    public static final class SavedStateRegistry {
        private final Map<String, SavedStateProvider> providers = new LinkedHashMap<>();

        public void registerSavedStateProvider(String key, SavedStateProvider provider) {
            if (providers.containsKey(key)) {
                throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
            }
            providers.put(key, provider);
        }

        Bundle saveState() {
            Bundle components = new Bundle();
            for (Map.Entry<String, SavedStateProvider> entry : providers.entrySet()) {
                components.putBundle(entry.getKey(), entry.getValue().saveState());
            }
            return components;
        }
    }
}
