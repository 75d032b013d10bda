/*
 * Takes the new server URL as its only argument, saves it as base_url, and compares the hosts of
 * the old and new URLs to decide whether to wipe session data. It then shows a toast and loads the
 * new URL.
 */
package app.pos;

import android.net.Uri;
import android.webkit.CookieManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import app.settings.PreferenceStore;
import app.ui.settings.WebViewHolder;
import ph.zenravo.pos.MainActivity;

/**
 * Saves a new server URL. When its host differs from the previous one, cookies
 * and the WebView cache are cleared before the new URL is loaded.
 */
public final class UrlChangeHandler implements Function1 {
    public final MainActivity activity;

    public UrlChangeHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj) {
        String newUrl = (String) obj;
        String prevUrl = activity.getPrefs().getBaseUrl();
        String prevHost;
        // A blank or unparseable URL counts as a null host.
        if (!StringsKt.isBlank(prevUrl)) {
            try {
                prevHost = Uri.parse(prevUrl).getHost();
            } catch (Exception e) {
                prevHost = null;
            }
        } else {
            prevHost = null;
        }
        String host;
        if (!StringsKt.isBlank(newUrl)) {
            try {
                host = Uri.parse(newUrl).getHost();
            } catch (Exception e) {
                host = null;
            }
        } else {
            host = null;
        }
        PreferenceStore prefs = activity.getPrefs();
        // Written before loading, so getBaseUrl already returns the new value during the load.
        prefs.prefs.edit().putString("base_url", newUrl).apply();
        if (!StringsKt.equals(prevHost, host, false)) {
            // Clears cookies for every site, not just the previous host.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebViewHolder holder = activity.binding;
            holder.webView.clearCache(true);
        }
        activity.showToastResource(2131755246);
        WebViewHolder holder2 = activity.binding;
        holder2.webView.loadUrl(newUrl);
        return Unit.INSTANCE;
    }
}
