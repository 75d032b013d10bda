package app.pos;

import app.ui.settings.WebViewHolder;
import ph.zenravo.pos.MainActivity;

/**
 * Runs on the WebView, branching on kind:
 *
 *   kind 0 → evaluates the script
 *   other  → loads the string as a URL when it is not null
 */
public final class JsOrUrlRunnable implements Runnable {
    public final int kind;
    public final String script;
    public final MainActivity activity;

    public JsOrUrlRunnable(String script, MainActivity activity) {
        this.kind = 1;
        this.script = script;
        this.activity = activity;
    }

    public JsOrUrlRunnable(MainActivity activity, String script) {
        this.kind = 0;
        this.activity = activity;
        this.script = script;
    }

    @Override
    public void run() {
        MainActivity a = activity;
        String str = script;
        switch (kind) {
            case 0:
                WebViewHolder holder = a.binding;
                holder.webView.evaluateJavascript(str, null);
                return;
            default:
                if (str != null) {
                    WebViewHolder holder2 = a.binding;
                    holder2.webView.loadUrl(str);
                    return;
                }
                return;
        }
    }
}
