/*
 * Steers page loading in the activity's WebView. Links stay in the WebView for http/https URLs
 * whose host matches the configured base URL. Other web links, intent: and the listed schemes go
 * to openExternalUri; file: is refused and any other scheme is left to the WebView. Page start and
 * finish toggle the progress bar and error panel and notify onUrlChanged. After each finish the
 * client injects helper scripts and a capability probe, then flushes cookies. Main-frame errors
 * share failedUrl and lastCacheRetryUrl with onPageFinished, so a cache miss gets one delayed
 * retry. SSL errors proceed for stored hosts; otherwise a dialog is shown, or the load is
 * cancelled.
 */
package ui.webview;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.pos.CameraCapabilityCallback;
import app.pos.DialogClickListener;
import app.pos.JsOrUrlRunnable;
import app.pos.PostRunnable;
import app.pos.SslCancelListener;
import app.pos.TrustHostClickListener;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewFeature;

import app.ui.settings.WebViewHolder;

import java.util.Locale;
import java.util.Set;

import ph.zenravo.pos.MainActivity;

import app.settings.PreferenceStore;

import app.url.UrlPatterns;

import appcompat.DialogParams;
import material.DialogBuilder;

public final class PosWebViewClient extends WebViewClient {
    // Schemes that are handed to other apps instead of loading in the WebView
    public static final Set externalSchemes = SetsKt.setOf(new String[]{"tel", "mailto", "sms", "smsto", "whatsapp", "geo", "market", "upi", "maps"});
    public final MainActivity activity;
    /**
     * Supplies the base URL that decides which http(s) links stay in the WebView.
     */
    public final PreferenceStore prefs;

    public PosWebViewClient(MainActivity mainActivity, PreferenceStore prefs) {
        super();
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        this.activity = mainActivity;
        this.prefs = prefs;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        // Every history update, reloads included, is reported to the activity as the current URL.
        this.activity.onUrlChanged(url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        super.onPageFinished(webView, url);
        WebViewHolder webViewHolder = mainActivity.binding;
        if (webViewHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        webViewHolder.progressBar.setVisibility(8);
        // A failed main-frame load reports finished too; only another page's finish forgets the
        // retried URL, so a cache miss is retried once.
        if (!Intrinsics.areEqual(url, mainActivity.failedUrl)) {
            mainActivity.lastCacheRetryUrl = null;
        }
        mainActivity.onUrlChanged(url);
        // When document-start scripts are unsupported, the fullscreen polyfill is injected after
        // load instead; a missing asset is skipped.
        if (!WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            String str = mainActivity.readAssetText("fullscreen_polyfill.js");
            if (str != null) {
                WebViewHolder webViewHolder2 = mainActivity.binding;
                if (webViewHolder2 != null) {
                    webViewHolder2.webView.evaluateJavascript(str, null);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }
        // The camera shim is injected once and then cleared, so later pages do not get it unless
        // it is set again.
        String str2 = mainActivity.cameraShimScript;
        if (str2 != null) {
            WebViewHolder webViewHolder3 = mainActivity.binding;
            if (webViewHolder3 != null) {
                webViewHolder3.webView.evaluateJavascript(str2, null);
                mainActivity.cameraShimScript = null;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        String str3 = mainActivity.nativeBridgeScript;
        // The bridge script is read from assets once, cached on the activity and injected after
        // every finish. A failed read leaves the cache empty, so the next page tries again.
        if (str3 == null && (str3 = mainActivity.readAssetText("native_bridge.js")) != null) {
            mainActivity.nativeBridgeScript = str3;
        }
        if (str3 != null) {
            WebViewHolder webViewHolder4 = mainActivity.binding;
            if (webViewHolder4 != null) {
                webViewHolder4.webView.evaluateJavascript(str3, null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        String str4 = mainActivity.scrollFixScript;
        // The scroll fix script uses the same read-once cache.
        if (str4 == null && (str4 = mainActivity.readAssetText("pos_scroll_fix.js")) != null) {
            mainActivity.scrollFixScript = str4;
        }
        if (str4 != null) {
            WebViewHolder webViewHolder5 = mainActivity.binding;
            if (webViewHolder5 != null) {
                webViewHolder5.webView.evaluateJavascript(str4, null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        WebViewHolder webViewHolder6 = mainActivity.binding;
        if (webViewHolder6 != null) {
            // The probe returns a JSON string with the secure context, getUserMedia support,
            // protocol and host, or '{}' if it throws. CameraCapabilityCallback receives the
            // result.
            webViewHolder6.webView.evaluateJavascript("(function(){try{return JSON.stringify({secure:window.isSecureContext!==false,mediaDevices:!!(navigator.mediaDevices&&navigator.mediaDevices.getUserMedia),protocol:location.protocol,host:location.host});}catch(e){return '{}';}})();", new CameraCapabilityCallback(mainActivity));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Cookies are written to storage after each finished page.
        CookieManager.getInstance().flush();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        MainActivity mainActivity = this.activity;
        super.onPageStarted(webView, url, favicon);
        WebViewHolder webViewHolder = mainActivity.binding;
        if (webViewHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Each start shows the bar at 0 and hides any error panel left from an earlier failure.
        webViewHolder.progressBar.setVisibility(0);
        WebViewHolder webViewHolder2 = mainActivity.binding;
        if (webViewHolder2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        webViewHolder2.progressBar.setProgress(0);
        WebViewHolder webViewHolder3 = mainActivity.binding;
        if (webViewHolder3 != null) {
            webViewHolder3.errorContainer.setVisibility(8);
            if (mainActivity.immersiveMode) {
                // In immersive mode, a PostRunnable built with false runs on the UI thread at each
                // page start.
                mainActivity.runOnUiThread(new PostRunnable(mainActivity, false));
            }
            mainActivity.onUrlChanged(url);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        boolean isCacheMiss;
        MainActivity mainActivity = this.activity;
        super.onReceivedError(view, request, error);
        if (request == null) {
            return;
        }
        // Only main-frame failures reach the error handling; subresource errors return here.
        if (!request.isForMainFrame()) {
            return;
        }
        // Without an error object the code is -1 and the description is null, so neither cache
        // test can match.
        int errorCode = error != null ? error.getErrorCode() : -1;
        CharSequence description = error != null ? error.getDescription() : null;
        String descriptionText = description != null ? description.toString() : null;
        Uri url = request.getUrl();
        String uri = url != null ? url.toString() : null;
        WebViewHolder webViewHolder = mainActivity.binding;
        if (webViewHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        webViewHolder.progressBar.setVisibility(8);
        if (uri == null) {
            WebViewHolder webViewHolder2 = mainActivity.binding;
            if (webViewHolder2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Falls back to the WebView's current URL when the request carries none.
            uri = webViewHolder2.webView.getUrl();
        }
        mainActivity.failedUrl = uri;
        // A description containing ERR_CACHE_MISS counts as a cache miss. So does code -6
        // (ERROR_CONNECT) with "cache" in the text. Both checks are case-sensitive.
        if (descriptionText != null && StringsKt.contains(descriptionText, "ERR_CACHE_MISS", false)) {
            isCacheMiss = true;
        } else {
            isCacheMiss = false;
        }
        if (!isCacheMiss) {
            if (errorCode == -6 && descriptionText != null && StringsKt.contains(descriptionText, "cache", false)) {
                isCacheMiss = true;
            } else {
                isCacheMiss = false;
            }
        }
        // A cache miss is retried once after a short delay before the error page is shown
        if (isCacheMiss && !Intrinsics.areEqual(mainActivity.lastCacheRetryUrl, mainActivity.failedUrl)) {
            String str = mainActivity.failedUrl;
            if (str != null) {
                // Recording the URL before posting blocks a second retry. Example: a first miss on
                // a page reloads it after 450 ms; if that fails again, lastCacheRetryUrl equals
                // failedUrl and the error panel shows.
                mainActivity.lastCacheRetryUrl = str;
                WebViewHolder webViewHolder3 = mainActivity.binding;
                if (webViewHolder3 != null) {
                    webViewHolder3.webView.postDelayed(new JsOrUrlRunnable(str, mainActivity), 450L);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }
        WebViewHolder webViewHolder4 = mainActivity.binding;
        if (webViewHolder4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Cache misses and other failures use different title and message resources.
        int headingRes = 2131755077;
        if (!isCacheMiss) {
            headingRes = 2131755082;
        }
        webViewHolder4.errorTitle.setText(headingRes);
        WebViewHolder webViewHolder5 = mainActivity.binding;
        if (webViewHolder5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int messageRes = 2131755076;
        if (!isCacheMiss) {
            messageRes = 2131755079;
        }
        webViewHolder5.errorMessage.setText(messageRes);
        WebViewHolder webViewHolder6 = mainActivity.binding;
        if (webViewHolder6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        webViewHolder6.errorContainer.setVisibility(0);
        WebViewHolder webViewHolder7 = mainActivity.binding;
        if (webViewHolder7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The retry button is shown with the panel for every main-frame error that reaches this
        // point.
        webViewHolder7.retryButton.setVisibility(0);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        Integer valueOf;
        super.onReceivedHttpError(webView, request, errorResponse);
        // HTTP error statuses for the main frame are only logged; no error panel is shown.
        if (request != null && request.isForMainFrame()) {
            if (errorResponse != null) {
                valueOf = Integer.valueOf(errorResponse.getStatusCode());
            } else {
                valueOf = null;
            }
            Uri url = request.getUrl();
            Log.w("POSWebViewClient", "HTTP " + valueOf + " for " + url);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        MainActivity mainActivity = this.activity;
        if (handler != null && error != null) {
            mainActivity.getClass();
            String str = null;
            try {
                // A URL that fails to parse leaves the host null, which leads to the cancel below.
                str = Uri.parse(error.getUrl()).getHost();
            } catch (Exception unused) {
            }
            if (str != null && !StringsKt.isBlank(str)) {
                PreferenceStore store = mainActivity.getPrefs();
                store.getClass();
                // Hosts are stored lower-cased with Locale.ROOT, so lookups do not vary with
                // letter case or device locale.
                String lowerCase = str.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                // Hosts the user already chose to trust proceed; others get a confirmation dialog
                if (store.trustPrefs.getBoolean(lowerCase, false)) {
                    handler.proceed();
                    return;
                } else if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    DialogBuilder dialogBuilder = new DialogBuilder(mainActivity);
                    DialogParams alertParams = (DialogParams) dialogBuilder.params;
                    alertParams.title = alertParams.context.getText(2131755081);
                    alertParams.message = mainActivity.getString(2131755080, str);
                    // Every way out of the dialog (positive, negative or cancel) gets a listener
                    // holding the handler.
                    dialogBuilder.setPositiveButton(2131755069, new TrustHostClickListener(mainActivity, str, handler));
                    dialogBuilder.setNegativeButton(2131755062, new DialogClickListener(0, handler));
                    alertParams.onCancelListener = new SslCancelListener(handler);
                    dialogBuilder.create().show();
                    return;
                } else {
                    handler.cancel();
                    return;
                }
            }
            // With no usable host the load is cancelled.
            handler.cancel();
            return;
        }
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri url = request.getUrl();
        String scheme = url.getScheme();
        // URLs with no scheme are left to the WebView.
        if (scheme == null) {
            return false;
        }
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        // Example: "HTTPS" lower-cases to "https" and is checked against the base URL's host,
        // while "TEL" becomes "tel" and goes to openExternalUri.
        String lowerCase = scheme.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        boolean isHttp = lowerCase.equals("http");
        MainActivity mainActivity = this.activity;
        if (!isHttp && !lowerCase.equals("https")) {
            if (!lowerCase.equals("intent") && !externalSchemes.contains(lowerCase)) {
                // file: URLs are blocked
                if (lowerCase.equals("file")) {
                    return true;
                }
                // Any other scheme, such as data: or about:, is left to the WebView.
                return false;
            }
            // The result of openExternalUri decides whether the WebView skips the load.
            return mainActivity.openExternalUri(url);
        }
        // Same-host http(s) links stay in the WebView, and other hosts open externally.
        if (UrlPatterns.matchesHost(url.toString(), this.prefs.getBaseUrl())) {
            return false;
        }
        return mainActivity.openExternalUri(url);
    }
}
