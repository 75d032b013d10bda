/*
 * Dispatches MainActivity button clicks by the mode fixed at construction, and modes 0 and 1
 * behave identically.
 */
package app.pos;

import android.content.Intent;
import android.view.View;

import app.ui.settings.WebViewHolder;
import kotlin.text.StringsKt;
import ph.zenravo.pos.MainActivity;

/**
 * Click handler for MainActivity's buttons, branching on mode:
 *
 *   [0], [1] → open the server URL dialog
 *   [2]      → hide the error view and reload the pending URL or the base URL
 *   other    → open the Bluetooth settings
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public ClickHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final MainActivity a = activity;
        switch (mode) {
            case 0:
                a.showServerUrlDialog(false);
                return;
            case 1:
                a.showServerUrlDialog(false);
                return;
            case 2:
                WebViewHolder holder = a.binding;
                // 8 is View.GONE.
                holder.errorContainer.setVisibility(8);
                // A stored failed URL takes precedence over the saved base URL. If the chosen
                // value is blank, nothing loads, but the error view stays hidden.
                String reloadTarget = a.failedUrl;
                if (reloadTarget == null) {
                    reloadTarget = a.getPrefs().getBaseUrl();
                }
                if (!StringsKt.isBlank(reloadTarget)) {
                    WebViewHolder holder2 = a.binding;
                    holder2.webView.loadUrl(reloadTarget);
                    return;
                }
                return;
            default:
                // Starting the Bluetooth settings screen can throw, for example
                // ActivityNotFoundException on a device without one. The exception is swallowed,
                // so the click then does nothing.
                try {
                    a.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }
}
