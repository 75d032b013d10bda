package app.ui.settings;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of the main layout, looked up once in MainActivity.onCreate.
 */
public final class WebViewHolder {
    /** Opens the server URL dialog from the error view. */
    public final MaterialButton actionButton;
    /** The error view, gone while the page loads fine. */
    public final LinearLayout errorContainer;
    public final TextView errorTitle;
    public final TextView errorMessage;
    /** Hidden container of the print WebView. */
    public final FrameLayout printContainer;
    public final ProgressBar progressBar;
    /** Reloads the failed page. */
    public final MaterialButton retryButton;
    public final FrameLayout rootLayout;
    public final FloatingActionButton fab;
    public final WebView webView;

    public WebViewHolder(MaterialButton actionButton, LinearLayout errorContainer, TextView errorTitle,
            TextView errorMessage, FrameLayout printContainer, ProgressBar progressBar,
            MaterialButton retryButton, FrameLayout rootLayout, FloatingActionButton fab, WebView webView) {
        this.actionButton = actionButton;
        this.errorContainer = errorContainer;
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
        this.printContainer = printContainer;
        this.progressBar = progressBar;
        this.retryButton = retryButton;
        this.rootLayout = rootLayout;
        this.fab = fab;
        this.webView = webView;
    }
}
