/*
 * Turns a data: URL into bytes on a background thread, hands them to ViewUtils.saveDownload under
 * a time-based name, then posts one ToastRunnable carrying the saved Uri or null. A non-blank
 * media type from the caller wins over the one in the URL's header. A URL with no comma after the
 * prefix, or any decoding or saving error, leaves the Uri null.
 */
package app.tasks;

import android.net.Uri;
import android.util.Base64;

import app.pos.ToastRunnable;
import app.util.ViewUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import kotlin.text.StringsKt;

import ph.zenravo.pos.MainActivity;

/**
 * Kind 1: decodes a data: URL (base64 or percent-encoded), saves it to Downloads and toasts the
 * outcome on the UI thread. Runs on the executor.
 */
public final class DataUrlRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String url;
    public final String mimeType;

    public DataUrlRunnable(MainActivity activity, String url, String mimeType, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
        this.mimeType = mimeType;
    }

    @Override
    public final void run() {
        MainActivity a = activity;
        switch (kind) {
            case 1:
                Uri saved = null;
                try {
                    // data:[<media type>][;base64],<data>
                    int comma = url.indexOf(',');
                    // comma >= 5 leaves room for the five-character "data:" prefix; for
                    // "data:text/plain,hi" the comma is at 15, the header is "text/plain" and the
                    // data "hi".
                    if (comma >= 5) {
                        String header = url.substring(5, comma);
                        String data = url.substring(comma + 1);
                        byte[] bytes;
                        // Matched case-insensitively, so ";BASE64" also decodes; Base64.decode
                        // throws on bad input, which the catch turns into null.
                        if (header.toLowerCase(Locale.ROOT).endsWith(";base64")) {
                            bytes = Base64.decode(data, Base64.DEFAULT);
                        } else {
                            // Non-base64 data is percent-decoded into text and stored as its UTF-8
                            // bytes.
                            bytes = Uri.decode(data).getBytes(StandardCharsets.UTF_8);
                        }
                        String mime = mimeType;
                        if (mime == null || StringsKt.isBlank(mime)) {
                            int semicolon = header.indexOf(';');
                            // For a header "text/plain;charset=utf-8" this keeps "text/plain"; an
                            // empty header gives an empty type.
                            mime = semicolon >= 0 ? header.substring(0, semicolon) : header;
                        }
                        // Milliseconds since the epoch keep names apart for saves made in
                        // different milliseconds.
                        String fileName = "pos-download-" + System.currentTimeMillis();
                        saved = ViewUtils.saveDownload(a, fileName, mime, bytes);
                    }
                } catch (Exception e) {
                    saved = null;
                }
                // Posted outside the try, so a toast follows both a save and a failure.
                a.runOnUiThread(new ToastRunnable(a, saved, 1));
                return;
            default:
                throw new IllegalStateException("Unknown DataUrlRunnable kind " + kind);
        }
    }
}
