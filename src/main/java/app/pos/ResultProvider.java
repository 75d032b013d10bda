/*
 * Supplies Function0 bodies for MainActivity. Kind 0 builds a PreferenceStore for the activity,
 * while kind 1 and every other kind each show their own toast and return Unit.
 */
package app.pos;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.settings.PreferenceStore;
import ph.zenravo.pos.MainActivity;

/**
 * Function bodies on MainActivity, branching on kind:
 *
 *   kind 0 → creates the preference store
 *   other  → shows a permission toast
 */
public final class ResultProvider implements Function0<Object> {
    public final int kind;
    public final MainActivity activity;

    public ResultProvider(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        final MainActivity a = activity;
        switch (kind) {
            case 0:
                // Each call constructs a new store.
                return new PreferenceStore(a);
            case 1:
                a.showToastResource(2131755231);
                return Unit.INSTANCE;
            default:
                a.showToastResource(2131755228);
                return Unit.INSTANCE;
        }
    }
}
