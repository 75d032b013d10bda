/*
 * Meant to run off the UI thread: decoding and writing happen here, and only the result toast is
 * posted to the UI thread.
 */
package app.pos;

import android.net.Uri;
import android.util.Base64;

import app.util.ViewUtils;
import ph.zenravo.pos.MainActivity;

/**
 * Decodes base64 data, saves it as a file and reports the result with a toast
 * on the UI thread.
 */
public final class SaveFileRunnable implements Runnable {
    public final MainActivity activity;
    public final String fileName;
    public final String mimeType;
    public final String base64Data;

    public SaveFileRunnable(MainActivity activity, String fileName, String mimeType, String base64Data) {
        this.activity = activity;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.base64Data = base64Data;
    }

    @Override
    public void run() {
        String mime = this.mimeType;
        final MainActivity a = activity;
        Uri uri = null;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input or a failed save both leave uri null,
            // which ToastRunnable reports with the failure toast.
            byte[] bytes = Base64.decode(base64Data, 0);
            uri = ViewUtils.saveDownload(a, fileName, mime, bytes);
        } catch (Exception e) {
        }
        a.runOnUiThread(new ToastRunnable(a, uri, 0));
    }
}
