/*
 * Watches a receipt page in a WebView. Each finished load schedules an ActivityTask in mode 4 with
 * the view and message, and a main-frame load error clears the activity's print-preparation flag
 * and shows an error toast.
 */
package app.pos;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tasks.ActivityTask;

import kotlin.jvm.internal.Intrinsics;

import ph.zenravo.pos.MainActivity;

public final class ReceiptWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final String message;

    public ReceiptWebViewClient(MainActivity mainActivity, String message) {
        this.activity = mainActivity;
        this.message = message;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (view != null) {
            // Posted 900 ms later on the view's queue; a null view schedules nothing.
            view.postDelayed(new ActivityTask(this.activity, view, this.message, 4), 900L);
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        CharSequence desc;
        String str;
        // Errors for sub-resources such as images are ignored; only a failure of the main document
        // is reported.
        if (request == null || !request.isForMainFrame()) {
            return;
        }
        MainActivity activity = this.activity;
        activity.isPreparingPrint = false;
        if (error == null || (desc = error.getDescription()) == null || (str = desc.toString()) == null) {
            // Used when the error or its description is null.
            str = "receipt load error";
        }
        String msg = this.activity.getString(2131755216, str);
        Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
        activity.showToast(msg);
    }
}
