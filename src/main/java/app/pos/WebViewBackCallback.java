package app.pos;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import ph.zenravo.pos.MainActivity;

/**
 * MainActivity's back callback: goes back in the WebView's history, or closes the app when there
 * is none.
 */
public final class WebViewBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public WebViewBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        MainActivity a = activity;
        WebView webView = a.binding.webView;
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        a.finish();
    }
}
