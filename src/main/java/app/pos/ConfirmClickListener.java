/*
 * Handles a dialog's confirm button in one of two ways picked by kind. Kind 0 stores the String
 * payload as the base URL, shows a toast and loads it in the web view; any other kind launches the
 * payload as an Intent.
 */
package app.pos;

import android.content.DialogInterface;
import android.content.Intent;

import ph.zenravo.pos.MainActivity;

import app.settings.PreferenceStore;
import app.ui.settings.WebViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Object payload;

    public ConfirmClickListener(MainActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                PreferenceStore store = activity.getPrefs();
                // Payload must be a String here. The preference is written before the binding
                // check, so it persists even if that check throws.
                String url = (String) payload;
                store.prefs.edit().putString("base_url", url).apply();
                activity.showToastResource(2131755246);
                WebViewHolder holder = activity.binding;
                if (holder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                holder.webView.loadUrl(url);
                break;
            default:
                // Failures to launch, including a payload that is not an Intent, become a toast
                // instead of a crash.
                try {
                    activity.startActivity((Intent) payload);
                } catch (Exception e) {
                    activity.showToastResource(2131755085);
                }
        }
    }
}
