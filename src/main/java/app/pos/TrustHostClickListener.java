/*
 * Stores the host as trusted in the trust preferences, then lets the WebView continue past the
 * current SSL error.
 */
package app.pos;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.SslErrorHandler;

import java.util.Locale;

import app.settings.PreferenceStore;
import ph.zenravo.pos.MainActivity;

/**
 * Remembers the host as trusted and proceeds past the SSL error.
 */
public final class TrustHostClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String host;
    public final SslErrorHandler handler;

    public TrustHostClickListener(MainActivity activity, String host, SslErrorHandler handler) {
        this.activity = activity;
        this.host = host;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceStore prefs = activity.getPrefs();
        SharedPreferences.Editor editor = prefs.trustPrefs.edit();
        // Keys are lowercased with Locale.ROOT, so Shop.Local and shop.local share one entry.
        // apply writes asynchronously, and proceed does not wait for it.
        String key = host.toLowerCase(Locale.ROOT);
        editor.putBoolean(key, true).apply();
        handler.proceed();
    }
}
