/*
 * Exposes methods to JavaScript in a WebView hosted by MainActivity through @JavascriptInterface.
 * Calls arrive off the UI thread, so any that touch views or the window post a runnable
 * (WebAppRunnable, PostRunnable, WebAppActionRunnable or ActionRunnable) via runOnUiThread. That
 * runnable later calls a matching *Now method or the activity. Many actions are gated on the
 * activity being on the app host, some also on the login page, and a refused request shows a toast
 * from a string resource. Getters answer synchronously from the activity, its prefs, Build or a
 * permission check.
 */
package ph.zenravo.pos.bridge;

import app.actions.ActionRunnable;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import kotlin.text.StringsKt;

import java.util.Locale;

import app.pos.PostRunnable;

import app.pos.SaveFileRunnable;

import platform.PermissionUtils;

import app.tasks.WebAppActionRunnable;

import app.ui.settings.WebViewHolder;

import org.json.JSONObject;

import ph.zenravo.pos.MainActivity;

public final class WebAppBridge {

    private final MainActivity activity;

    public WebAppBridge(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    @JavascriptInterface
    public final void reload() {
        // Kind 1 makes WebAppRunnable call reloadNow on the UI thread.
        this.activity.runOnUiThread(new WebAppRunnable(this, 1));
    }

    @JavascriptInterface
    public final void goBack() {
        // Kind 3 falls to WebAppRunnable's default branch, which calls goBackNow.
        this.activity.runOnUiThread(new WebAppRunnable(this, 3));
    }

    @JavascriptInterface
    public final String getDeviceName() {
        String name = Build.MANUFACTURER + " " + Build.MODEL;
        // Trimming drops the separator when MODEL is empty, e.g. "X " becomes "X".
        return StringsKt.trim(name).toString();
    }

    @JavascriptInterface
    public final String getServerUrl() {
        return this.activity.getPrefs().getBaseUrl();
    }

    @JavascriptInterface
    public final void openServerSettings() {
        // Allowed on the app host or on the login page, otherwise only a toast is shown. Kind 2
        // leads to openServerSettingsNow.
        if (this.activity.isOnAppHost() || this.activity.isLoginPageLoaded()) {
            this.activity.runOnUiThread(new WebAppRunnable(this, 2));
        } else {
            MainActivity mainActivity = this.activity;
            String string = mainActivity.getString(2131755256);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            mainActivity.showToast(string);
        }
    }

    @JavascriptInterface
    public final String getAppVersion() {
        return "1.0.0";
    }

    @JavascriptInterface
    public final float getBottomInset() {
        // Read straight from the activity's field on the calling thread, without posting to the UI
        // thread.
        return this.activity.bottomInset;
    }

    @JavascriptInterface
    public final boolean isFullscreen() {
        return this.activity.immersiveMode;
    }

    @JavascriptInterface
    public final void setFullscreen(boolean fullscreen) {
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new PostRunnable(mainActivity, fullscreen));
    }

    @JavascriptInterface
    public final boolean isTrustedOrigin() {
        return this.activity.isOnAppHost();
    }

    @JavascriptInterface
    public final void setPullToRefreshEnabled(boolean enabled) {
        if (!this.activity.isOnAppHost()) {
            return;
        }
    }

    @JavascriptInterface
    public final void setPullGestureBlocked(boolean blocked) {
        if (!this.activity.isOnAppHost()) {
            return;
        }
    }

    @JavascriptInterface
    public final boolean isNativeApp() {
        return true;
    }

    @JavascriptInterface
    public final void setKeepScreenOn(boolean keepOn) {
        // This PostRunnable takes the flag and this bridge instead of the activity, selecting a
        // different constructor from the one setFullscreen uses.
        this.activity.runOnUiThread(new PostRunnable(keepOn, this));
    }

    @JavascriptInterface
    public final void openPrinterSettings() {
        if (this.activity.isOnAppHost()) {
            // Unlike server settings, the printer dialog is allowed only on the app host, not on
            // the login page. Kind 0 leads to openPrinterSettingsNow.
            this.activity.runOnUiThread(new WebAppRunnable(this, 0));
        } else {
            MainActivity mainActivity = this.activity;
            String string = mainActivity.getString(2131755256);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            mainActivity.showToast(string);
        }
    }

    @JavascriptInterface
    public final boolean hasCameraPermission() {
        // A result of 0 is reported as true, and getCameraDiagnostics applies the same test.
        return PermissionUtils.checkPermission(this.activity, "android.permission.CAMERA") == 0;
    }

    @JavascriptInterface
    public final void requestCameraPermission() {
        if (this.activity.isOnAppHost() || this.activity.isLoginPageLoaded()) {
            MainActivity mainActivity = this.activity;
            mainActivity.runOnUiThread(new ActionRunnable(10, mainActivity));
        } else {
            MainActivity mainActivity = this.activity;
            String string = mainActivity.getString(2131755256);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            mainActivity.showToast(string);
        }
    }

    @JavascriptInterface
    public final String getCameraDiagnostics() {
        if (this.activity.isOnAppHost() || this.activity.isLoginPageLoaded()) {
            try {
                // Builds e.g. {"cameraPermission":true,"serverUrl":"<base
                // url>","appVersion":"1.0.0"}. JSONObject.put declares JSONException, and any
                // exception yields "{}", the same answer given off the allowed pages.
                String diagnostics = new JSONObject()
                        .put("cameraPermission",
                                PermissionUtils.checkPermission(this.activity, "android.permission.CAMERA") == 0)
                        .put("serverUrl", this.activity.getPrefs().getBaseUrl())
                        .put("appVersion", "1.0.0")
                        .toString();
                return diagnostics;
            } catch (Exception e) {
                return "{}";
            }
        }
        return "{}";
    }

    @JavascriptInterface
    public final void showToast(String message) {
        // Null or whitespace-only messages are dropped before anything is posted.
        if (message == null || StringsKt.isBlank(message)) {
            return;
        }
        // Kind 8 carries the message to the UI thread.
        this.activity.runOnUiThread(new WebAppActionRunnable(this, 8, message));
    }

    @JavascriptInterface
    public final void openExternal(String url) {
        if (url == null) {
            return;
        }
        if (StringsKt.isBlank(url)) {
            return;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return;
        }
        String scheme = uri.getScheme();
        String lowerCase;
        if (scheme != null) {
            // Lowercasing with Locale.ROOT lets "HTTPS" or "Tel" match the allow-list on any
            // device locale. A URL with no scheme leaves lowerCase null and is ignored.
            lowerCase = scheme.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        } else {
            lowerCase = null;
        }
        if ("intent".equals(lowerCase)) {
            // intent: URIs are rebuilt in browsable form, and a parse failure drops the request.
            // Otherwise lowerCase stays "intent", so the rebuilt URI passes the allow-list below.
            uri = toBrowsableIntentUri(url);
            if (uri == null) {
                return;
            }
        }
        // Only URIs whose scheme is on this allow-list are handed to the activity.
        if (lowerCase != null && CollectionsKt.listOf(new String[]{"http", "https", "tel", "mailto", "sms",
                "smsto", "whatsapp", "geo", "market", "intent"}).contains(lowerCase)) {
            // Kind 9 passes the parsed or rebuilt Uri to the UI thread. Unlisted schemes such as
            // file are silently ignored.
            this.activity.runOnUiThread(new WebAppActionRunnable(this, 9, uri));
        }
    }

    @JavascriptInterface
    public final void saveBase64(String data, String mimeType, String fileName) {
        // A null or blank data or file name makes the call a no-op, and a null mimeType falls back
        // to application/octet-stream.
        if (data != null && !StringsKt.isBlank(data) && fileName != null && !StringsKt.isBlank(fileName)) {
            if (!this.activity.isOnAppHost()) {
                MainActivity mainActivity = this.activity;
                String string = mainActivity.getString(2131755256);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                mainActivity.showToast(string);
                return;
            }
            MainActivity mainActivity = this.activity;
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
            if (!mainActivity.isOnAppHost()) {
                mainActivity.showToastResource(2131755256);
            } else {
                SaveFileRunnable saveTask = new SaveFileRunnable(mainActivity, fileName, mimeType, data);
                // The save runs on the activity's executor rather than the UI thread, with the
                // file name, MIME type and base64 payload.
                mainActivity.executor.execute(saveTask);
            }
        }
    }

    /**
     * Parses an intent: URI, strips its explicit component, selector and flags, then adds
     * CATEGORY_BROWSABLE, so it is resolved by implicit matching against activities that declare
     * the browsable category. Any parse error yields null.
     */
    private static Uri toBrowsableIntentUri(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            return Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME));
        } catch (Exception e) {
            return null;
        }
    }

    public final void setKeepScreenOnNow(boolean keepOn) {
        if (keepOn) {
            // The same window flag 128 is added for true and cleared for false, so repeating a
            // value changes nothing further.
            this.activity.getWindow().addFlags(128);
        } else {
            this.activity.getWindow().clearFlags(128);
        }
    }

    public final void reloadNow() {
        // A missing binding throws NullPointerException via throwNpe, and the following throw null
        // is never reached.
        WebViewHolder binding = this.activity.binding;
        if (binding != null) {
            binding.webView.reload();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public final void goBackNow() {
        WebViewHolder binding = this.activity.binding;
        if (binding == null) {
            Intrinsics.throwNpe();
            throw null;
        } else if (binding.webView.canGoBack()) {
            WebViewHolder current = this.activity.binding;
            if (current != null) {
                current.webView.goBack();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    public final void showToastNow(String message) {
        this.activity.showToast(message);
    }

    public final void openExternalNow(Uri uri) {
        MainActivity mainActivity = this.activity;
        // checkNotNull throws if the posted Uri is null.
        Intrinsics.checkNotNull(uri);
        mainActivity.openExternalUri(uri);
    }

    public final void openPrinterSettingsNow() {
        this.activity.showPrinterDialog();
    }

    public final void openServerSettingsNow() {
        MainActivity mainActivity = this.activity;
        mainActivity.showServerUrlDialog(false);
    }
}
