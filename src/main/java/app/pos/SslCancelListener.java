/*
 * Serves as the dialog's cancel listener, so dismissing it by back or outside touch still cancels
 * the SSL error and the load does not proceed.
 */
package app.pos;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * Cancels the SslErrorHandler when the dialog is cancelled.
 */
public final class SslCancelListener implements DialogInterface.OnCancelListener {
    public final SslErrorHandler handler;

    public SslCancelListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler.cancel();
    }
}
