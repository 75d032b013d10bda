/*
 * Parses the page's capability report into JSON and reads the secure and mediaDevices flags,
 * logging them with the host. A failure on either flag leads to the dialog, but only while
 * permissionRetryPending is false and the activity is alive. This callback sets that flag and
 * never clears it. The https suggestion is built from the saved base URL and is attached as the
 * positive button only when one could be derived.
 */
package app.pos;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.text.StringsKt;
import ph.zenravo.pos.MainActivity;

/**
 * Receives the page's camera capability report. When the page is not a secure
 * context or has no mediaDevices, a dialog is shown once, offering to edit the
 * server URL or, for an http base URL, to switch it to https.
 */
public final class CameraCapabilityCallback implements ValueCallback {
    public final MainActivity activity;

    public CameraCapabilityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object obj) {
        String raw;
        MainActivity a = activity;
        String result = (String) obj;
        JSONObject json = null;
        try {
            // A blank value or the text null becomes an empty object. Both flags then default to
            // true and no dialog appears.
            if (result == null || StringsKt.isBlank(result) || result.equals("null")) {
                raw = "{}";
            } else {
                // the value arrives JSON-encoded as a string, so unwrap it first
                try {
                    // Wrapping the value in brackets lets JSONArray decode a quoted JSON string
                    // into the object text inside it. If that parse fails, the raw text is used as
                    // it is.
                    raw = new JSONArray("[" + result + "]").getString(0);
                } catch (Exception e) {
                    raw = result;
                }
            }
            json = new JSONObject(raw);
        } catch (Exception e) {
        }
        // Input that cannot be parsed ends here silently, without logging.
        if (json == null) {
            return;
        }
        boolean secure = json.optBoolean("secure", true);
        boolean hasMediaDevices = json.optBoolean("mediaDevices", true);
        String host = json.optString("host");
        Log.i("MainActivity", "camera capability secure=" + secure + " mediaDevices=" + hasMediaDevices + " host=" + host);
        if (!secure || !hasMediaDevices) {
            if (!a.permissionRetryPending && !a.isFinishing() && !a.isDestroyed()) {
                a.permissionRetryPending = true;
                String baseUrl = a.getPrefs().getBaseUrl();
                String suggestHttps = null;
                if (!StringsKt.isBlank(baseUrl)) {
                    Uri parsed = null;
                    try {
                        parsed = Uri.parse(baseUrl);
                    } catch (Exception e) {
                    }
                    if (parsed != null) {
                        String scheme = parsed.getScheme();
                        if (scheme != null) {
                            String lowerScheme = scheme.toLowerCase(Locale.US);
                            if (!lowerScheme.equals("https") && lowerScheme.equals("http")) {
                                String urlHost = parsed.getHost();
                                if (urlHost != null) {
                                    String port = parsed.getPort() != 80 && parsed.getPort() != -1
                                            ? ":" + parsed.getPort()
                                            : "";
                                    String path = parsed.getPath();
                                    suggestHttps = "https://" + urlHost + port + (path == null ? "/" : path);
                                }
                            }
                        }
                    }
                }
                // The negative button only dismisses the dialog. The neutral button opens the
                // server URL dialog through DialogClickListener kind 1. The positive button exists
                // only when there is a suggestion, and it hands the suggested URL to
                // ConfirmClickListener.
                material.DialogBuilder builder = new material.DialogBuilder(a);
                appcompat.DialogParams params = (appcompat.DialogParams) builder.params;
                params.title = params.context.getText(2131755058);
                params.message = a.getString(2131755057, host);
                builder.setNegativeButton(2131755062, null);
                DialogClickListener editListener = new DialogClickListener(1, a);
                params.neutralButtonText = params.context.getText(2131755247);
                params.neutralButtonListener = editListener;
                if (suggestHttps != null) {
                    builder.setPositiveButton(2131755061, new ConfirmClickListener(a, suggestHttps, 0));
                }
                builder.create().show();
                return;
            }
        }
    }
}
