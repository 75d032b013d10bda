package ui.webview;

import S0.h;

import Z0.d_2;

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

import g1.g_2;

import java.util.Locale;
import java.util.Set;

import ph.zenravo.pos.MainActivity;

import app.settings.PreferenceStore;

import urls.UrlPatterns;

import z0.b_2;

public final class PosWebViewClient extends WebViewClient {
    // Schemes that are handed to other apps instead of loading in the WebView
    public static final Set externalSchemes = h.K(new String[]{"tel", "mailto", "sms", "smsto", "whatsapp", "geo", "market", "upi", "maps"});
    public final MainActivity activity;
    public final PreferenceStore prefs;

    public PosWebViewClient(MainActivity mainActivity, PreferenceStore prefs) {
        super();
        d_2.e(prefs, "prefs");
        this.activity = mainActivity;
        this.prefs = prefs;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        this.activity.onUrlChanged(url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        super.onPageFinished(webView, url);
        WebViewHolder webViewHolder = mainActivity.binding;
        if (webViewHolder == null) {
            d_2.g();
            throw null;
        }
        webViewHolder.progressBar.setVisibility(8);
        mainActivity.lastCacheRetryUrl = null;
        mainActivity.onUrlChanged(url);
        if (!WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            String str = mainActivity.loadAssetScript("fullscreen_polyfill.js");
            if (str != null) {
                WebViewHolder webViewHolder2 = mainActivity.binding;
                if (webViewHolder2 != null) {
                    webViewHolder2.webView.evaluateJavascript(str, null);
                } else {
                    d_2.g();
                    throw null;
                }
            }
        }
        String str2 = mainActivity.pendingScript;
        if (str2 != null) {
            WebViewHolder webViewHolder3 = mainActivity.binding;
            if (webViewHolder3 != null) {
                webViewHolder3.webView.evaluateJavascript(str2, null);
                mainActivity.pendingScript = null;
            } else {
                d_2.g();
                throw null;
            }
        }
        String str3 = mainActivity.nativeBridgeScript;
        if (str3 == null && (str3 = mainActivity.loadAssetScript("native_bridge.js")) != null) {
            mainActivity.nativeBridgeScript = str3;
        }
        if (str3 != null) {
            WebViewHolder webViewHolder4 = mainActivity.binding;
            if (webViewHolder4 != null) {
                webViewHolder4.webView.evaluateJavascript(str3, null);
            } else {
                d_2.g();
                throw null;
            }
        }
        String str4 = mainActivity.scrollFixScript;
        if (str4 == null && (str4 = mainActivity.loadAssetScript("pos_scroll_fix.js")) != null) {
            mainActivity.scrollFixScript = str4;
        }
        if (str4 != null) {
            WebViewHolder webViewHolder5 = mainActivity.binding;
            if (webViewHolder5 != null) {
                webViewHolder5.webView.evaluateJavascript(str4, null);
            } else {
                d_2.g();
                throw null;
            }
        }
        WebViewHolder webViewHolder6 = mainActivity.binding;
        if (webViewHolder6 != null) {
            webViewHolder6.webView.evaluateJavascript("(function(){try{return JSON.stringify({secure:window.isSecureContext!==false,mediaDevices:!!(navigator.mediaDevices&&navigator.mediaDevices.getUserMedia),protocol:location.protocol,host:location.host});}catch(e){return '{}';}})();", new CameraCapabilityCallback(mainActivity));
        } else {
            d_2.g();
            throw null;
        }
        CookieManager.getInstance().flush();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        MainActivity mainActivity = this.activity;
        super.onPageStarted(webView, url, favicon);
        WebViewHolder webViewHolder = mainActivity.binding;
        if (webViewHolder == null) {
            d_2.g();
            throw null;
        }
        webViewHolder.progressBar.setVisibility(0);
        WebViewHolder webViewHolder2 = mainActivity.binding;
        if (webViewHolder2 == null) {
            d_2.g();
            throw null;
        }
        webViewHolder2.progressBar.setProgress(0);
        WebViewHolder webViewHolder3 = mainActivity.binding;
        if (webViewHolder3 != null) {
            webViewHolder3.errorContainer.setVisibility(8);
            if (mainActivity.isFullscreen) {
                mainActivity.runOnUiThread(new PostRunnable(mainActivity, false));
            }
            mainActivity.onUrlChanged(url);
            return;
        }
        d_2.g();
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
        if (!request.isForMainFrame()) {
            return;
        }
        int errorCode = error != null ? error.getErrorCode() : -1;
        CharSequence description = error != null ? error.getDescription() : null;
        String descriptionText = description != null ? description.toString() : null;
        Uri url = request.getUrl();
        String uri = url != null ? url.toString() : null;
        WebViewHolder webViewHolder = mainActivity.binding;
        if (webViewHolder == null) {
            d_2.g();
            throw null;
        }
        webViewHolder.progressBar.setVisibility(8);
        if (uri == null) {
            WebViewHolder webViewHolder2 = mainActivity.binding;
            if (webViewHolder2 == null) {
                d_2.g();
                throw null;
            }
            uri = webViewHolder2.webView.getUrl();
        }
        mainActivity.failedUrl = uri;
        if (descriptionText != null && g_2.X(descriptionText, "ERR_CACHE_MISS")) {
            isCacheMiss = true;
        } else {
            isCacheMiss = false;
        }
        if (!isCacheMiss) {
            if (errorCode == -6 && descriptionText != null && g_2.X(descriptionText, "cache")) {
                isCacheMiss = true;
            } else {
                isCacheMiss = false;
            }
        }
        // A cache miss is retried once after a short delay before the error page is shown
        if (isCacheMiss && !d_2.a(mainActivity.lastCacheRetryUrl, mainActivity.failedUrl)) {
            String str = mainActivity.failedUrl;
            if (str != null) {
                mainActivity.lastCacheRetryUrl = str;
                WebViewHolder webViewHolder3 = mainActivity.binding;
                if (webViewHolder3 != null) {
                    webViewHolder3.webView.postDelayed(new JsOrUrlRunnable(str, mainActivity), 450L);
                    return;
                } else {
                    d_2.g();
                    throw null;
                }
            }
        }
        WebViewHolder webViewHolder4 = mainActivity.binding;
        if (webViewHolder4 == null) {
            d_2.g();
            throw null;
        }
        int headingRes = 2131755077;
        if (!isCacheMiss) {
            headingRes = 2131755082;
        }
        webViewHolder4.errorTitle.setText(headingRes);
        WebViewHolder webViewHolder5 = mainActivity.binding;
        if (webViewHolder5 == null) {
            d_2.g();
            throw null;
        }
        int messageRes = 2131755076;
        if (!isCacheMiss) {
            messageRes = 2131755079;
        }
        webViewHolder5.errorMessage.setText(messageRes);
        WebViewHolder webViewHolder6 = mainActivity.binding;
        if (webViewHolder6 == null) {
            d_2.g();
            throw null;
        }
        webViewHolder6.errorContainer.setVisibility(0);
        WebViewHolder webViewHolder7 = mainActivity.binding;
        if (webViewHolder7 == null) {
            d_2.g();
            throw null;
        }
        webViewHolder7.retryButton.setVisibility(0);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        Integer valueOf;
        super.onReceivedHttpError(webView, request, errorResponse);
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
                str = Uri.parse(error.getUrl()).getHost();
            } catch (Exception unused) {
            }
            if (str != null && !g_2.b0(str)) {
                PreferenceStore store = mainActivity.getPrefs();
                store.getClass();
                String lowerCase = str.toLowerCase(Locale.ROOT);
                d_2.d(lowerCase, "toLowerCase(...)");
                // Hosts the user already chose to trust proceed; others get a confirmation dialog
                if (store.trustPrefs.getBoolean(lowerCase, false)) {
                    handler.proceed();
                    return;
                } else if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    b_2 dialogBuilder = new b_2(mainActivity);
                    g.b_2 alertParams = (g.b_2) dialogBuilder.b;
                    alertParams.d = alertParams.a.getText(2131755081);
                    alertParams.f = mainActivity.getString(2131755080, str);
                    dialogBuilder.c(2131755069, new TrustHostClickListener(mainActivity, str, handler));
                    dialogBuilder.b(2131755062, new DialogClickListener(0, handler));
                    alertParams.m = new SslCancelListener(handler);
                    dialogBuilder.a().show();
                    return;
                } else {
                    handler.cancel();
                    return;
                }
            }
            handler.cancel();
            return;
        }
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        d_2.e(webView, "view");
        d_2.e(request, "request");
        Uri url = request.getUrl();
        String scheme = url.getScheme();
        if (scheme == null) {
            return false;
        }
        Locale locale = Locale.US;
        d_2.d(locale, "US");
        String lowerCase = scheme.toLowerCase(locale);
        d_2.d(lowerCase, "toLowerCase(...)");
        boolean isHttp = lowerCase.equals("http");
        MainActivity mainActivity = this.activity;
        if (!isHttp && !lowerCase.equals("https")) {
            if (!lowerCase.equals("intent") && !externalSchemes.contains(lowerCase)) {
                // file: URLs are blocked
                if (lowerCase.equals("file")) {
                    return true;
                }
                return false;
            }
            return mainActivity.openExternalUrl(url);
        }
        g1.e_2 regex = UrlPatterns.urlRegex;
        if (UrlPatterns.isInternalUrl(url.toString(), this.prefs.getBaseUrl())) {
            return false;
        }
        return mainActivity.openExternalUrl(url);
    }
}
