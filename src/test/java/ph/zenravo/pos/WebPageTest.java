/*
 * Checks how MainActivity's WebViewClient reacts to page starts and finishes, load errors, link
 * navigation, certificate errors and the page's camera report. start stores a base URL, launches
 * the activity and takes the client from the WebView's shadow. The tests then call the client's
 * callbacks directly with hand-built requests, errors and handlers. Results are read from views,
 * started intents, dialogs, preferences, logs and the last loaded URL. Dialog checks go through
 * latestDialog, which drains the main looper first so that dialogs posted there exist.
 */
package ph.zenravo.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What MainActivity's WebViewClient does with loads, errors, links and certificates. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    /**
     * Commits base_url before the activity is built, so the client and the Retry button see this
     * URL as the saved one.
     */
    private void start(String baseUrl) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("zenravo_pos_prefs", Context.MODE_PRIVATE).edit().putString("base_url", baseUrl).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("ph.zenravo.pos");
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        webView = activity.binding.webView;
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * mainFrame picks main-frame or sub-frame handling; the other fields are fixed for a
     * user-started GET.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Always reports a main-frame failure, the kind that can show the error view.
     */
    private void fail(String url, int code, String description) {
        client.onReceivedError(webView, request(url, true), new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the main looper first, and returns null when no dialog has been shown, which the
     * camera test relies on.
     */
    private static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns whether the client claimed the navigation and checks the data of the activity it
     * started, where null means nothing was started; the URL doubles as the failure message.
     */
    private boolean opensElsewhere(String url, String expectedData) {
        boolean handled = client.shouldOverrideUrlLoading(webView, request(url, true));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, expectedData, started == null ? null : started.getDataString());
        return handled;
    }

    /** Progress while loading; a main-frame error shows the error view; Retry reloads the failed URL. */
    @Test
    public void loadErrorShowsErrorViewAndRetryReloadsFailedUrl() {
        start("http://pos.test/");
        View progress = activity.binding.progressBar;
        client.onPageStarted(webView, "http://pos.test/sales", null);
        assertEquals(View.VISIBLE, progress.getVisibility());

        fail("http://pos.test/sales", WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED");

        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.errorContainer.getVisibility());
        assertEquals(activity.getString(R.string.load_error_title), activity.binding.errorTitle.getText().toString());
        assertEquals(activity.getString(R.string.load_error_message), activity.binding.errorMessage.getText().toString());
        // Navigating elsewhere first proves that Retry reloads the failed URL, not the WebView's
        // current one.
        webView.loadUrl("http://pos.test/elsewhere");
        activity.binding.retryButton.performClick();
        assertEquals(View.GONE, activity.binding.errorContainer.getVisibility());
        assertEquals("http://pos.test/sales", shadowOf(webView).getLastLoadedUrl());

        client.onPageStarted(webView, "http://pos.test/sales", null);
        client.onPageFinished(webView, "http://pos.test/sales");
        assertEquals(View.GONE, progress.getVisibility());
        // An HTTP error is only logged under the POSWebViewClient tag; index 0 means it is the
        // first message logged there.
        client.onReceivedHttpError(webView, request("http://pos.test/sales", true),
                new WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", Map.of(), null));
        assertEquals("HTTP 502 for http://pos.test/sales", ShadowLog.getLogsForTag("POSWebViewClient").get(0).msg);
    }

    /** Retry with no failed URL loads the saved one; sub-frame errors are ignored. */
    @Test
    public void retryFallsBackToSavedUrlAndSubFrameErrorsAreIgnored() {
        start("http://pos.test/");
        // No load has failed, so Retry falls back to the base URL from preferences although the
        // WebView shows another page.
        webView.loadUrl("http://pos.test/elsewhere");
        activity.binding.retryButton.performClick();
        assertEquals("http://pos.test/", shadowOf(webView).getLastLoadedUrl());

        // A sub-frame error, even with a null error object, must leave the error view hidden.
        client.onReceivedError(webView, request("http://pos.test/frame", false), null);
        assertEquals(View.GONE, activity.binding.errorContainer.getVisibility());
    }

    /** A cache miss is retried once after 450 ms, then shown as offline. */
    @Test
    public void cacheMissIsRetriedOnceAfter450ms() {
        start("http://pos.test/");
        View error = activity.binding.errorContainer;
        fail("http://pos.test/a", -1, "net::ERR_CACHE_MISS");
        // Finishing the page while a retry is pending does not reveal the error.
        client.onPageFinished(webView, "http://pos.test/a");
        assertEquals(View.GONE, error.getVisibility());
        // At 449 ms nothing has reloaded and the last URL is still the base; one more millisecond
        // reaches 450 and reloads /a.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(449));
        assertEquals("http://pos.test/", shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("http://pos.test/a", shadowOf(webView).getLastLoadedUrl());

        client.onPageStarted(webView, "http://pos.test/a", null);
        // A second cache miss on the same URL is not retried and shows the offline texts.
        fail("http://pos.test/a", -1, "net::ERR_CACHE_MISS");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.offline_title), activity.binding.errorTitle.getText().toString());
        assertEquals(activity.getString(R.string.offline_message), activity.binding.errorMessage.getText().toString());

        // Nothing else hides the error view between cases, so the test resets it by hand.
        error.setVisibility(View.GONE);
        // Another cache-related description on a new URL is also retried after 450 ms. A refused
        // connection, or a different code whose description mentions the disk cache, shows the
        // error view at once.
        fail("http://pos.test/b", -6, "cache entry unusable");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("http://pos.test/b", shadowOf(webView).getLastLoadedUrl());

        fail("http://pos.test/c", -6, "net::ERR_CONNECTION_REFUSED");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.load_error_title), activity.binding.errorTitle.getText().toString());
        error.setVisibility(View.GONE);
        fail("http://pos.test/d", -2, "disk cache locked");
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /** The app host stays in the WebView, other hosts and tel: open elsewhere, file: is blocked. */
    @Test
    public void linksStayOnAppHostOpenElsewhereOrAreBlocked() {
        start("http://pos.test/");
        // Host matching ignores case and scheme, so an https link to the http base host stays in
        // the WebView.
        assertFalse(opensElsewhere("https://POS.test/items?id=2", null));
        assertTrue(opensElsewhere("https://bank.test/pay", "https://bank.test/pay"));
        assertTrue(opensElsewhere("tel:+63123", "tel:+63123"));
        // A file: link is claimed, but nothing is started for it.
        assertTrue(opensElsewhere("file:///sdcard/secret.txt", null));
    }

    /** Each app scheme opens elsewhere; intent: is made browsable or falls back to its browser URL. */
    @Test
    public void appSchemesAndIntentLinksAreRouted() {
        start("http://pos.test/");
        for (String url : new String[] {"mailto:a@pos.test", "sms:123", "whatsapp://send?text=hi", "geo:14.5,121.0",
                "market://details?id=x", "upi://pay?pa=x", "maps:q=Manila"}) {
            // Each listed scheme is handed out with its own URL as the data, and about:blank stays
            // in the WebView.
            assertTrue(url, opensElsewhere(url, url));
        }
        assertFalse(opensElsewhere("about:blank", null));

        // When the intent's package is not installed, the percent-decoded browser_fallback_url is
        // opened instead.
        assertTrue(opensElsewhere("intent://scan/#Intent;scheme=zxing;package=com.absent.app;"
                + "S.browser_fallback_url=https%3A%2F%2Fhelp.test%2Fscan;end", "https://help.test/scan"));

        // With no fallback, the intent: URI is turned into its own scheme plus path and marked
        // browsable.
        client.shouldOverrideUrlLoading(webView, request("intent://scan/#Intent;scheme=zxing;end", true));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxing://scan/", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** A certificate error asks; trusting proceeds and is remembered per host; cancelling cancels. */
    @Test
    public void certificateErrorAsksThenTrustedHostProceeds() {
        start("https://pos.test/");
        SslErrorHandler first = sslError("https://pos.test/");
        // The dialog message names the host of the failing URL.
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.ssl_error_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.ssl_error_message, "pos.test"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(first).wasProceedCalled());
        // Trust is stored in the zenravo_pos_ssl_trust preferences with the host as key.
        assertTrue(activity.getSharedPreferences("zenravo_pos_ssl_trust", Context.MODE_PRIVATE).getBoolean("pos.test", false));

        // A trusted host proceeds at once, even in different case, and no new dialog appears, as
        // assertSame shows.
        assertTrue(shadowOf(sslError("https://POS.test/next")).wasProceedCalled());
        assertSame(dialog, latestDialog());

        SslErrorHandler other = sslError("https://other.test/");
        AlertDialog otherDialog = latestDialog();
        // The negative button cancels the load and never proceeds.
        otherDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(other).wasCancelCalled());
        assertFalse(shadowOf(other).wasProceedCalled());

        SslErrorHandler backed = sslError("https://other.test/");
        // Dismissing the dialog without a button also cancels.
        latestDialog().cancel();
        idle();
        assertTrue(shadowOf(backed).wasCancelCalled());
        // A URL with no host is cancelled without a dialog.
        assertTrue(shadowOf(sslError("not a url")).wasCancelCalled());
    }

    private SslErrorHandler sslError(String url) {
        SslErrorHandler handler = new SslErrorHandler();
        // Every error carries the same certificate issued to pos.test, so the decision depends
        // only on the URL passed in, as the other.test cases show.
        SslCertificate cert = new SslCertificate("pos.test", "test CA", (java.util.Date) null, null);
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, cert, url));
        return handler;
    }

    /** Reports the page's camera capability through the callback the client hands to evaluateJavascript. */
    private void reportCamera(String report) {
        client.onPageFinished(webView, webView.getUrl());
        // A string returned to evaluateJavascript arrives JSON-quoted, so the report is quoted the
        // same way here.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(report));
    }

    /** An insecure camera page opens the dialog once; for an http URL it switches to https. */
    @Test
    public void insecureCameraPageOffersHttpsOnce() {
        start("http://pos.test:8080/app/");
        reportCamera("{\"secure\":true,\"mediaDevices\":true,\"host\":\"pos.test:8080\"}");
        // A secure page with a camera API raises no dialog.
        assertNull(latestDialog());

        reportCamera("{\"secure\":false,\"mediaDevices\":true,\"host\":\"pos.test:8080\"}");
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.camera_secure_page_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.camera_secure_page_message, "pos.test:8080"),
                shadowOf(dialog).getMessage().toString());
        // A later, different insecure report does not open a second dialog.
        reportCamera("{\"secure\":false,\"mediaDevices\":false,\"host\":\"pos.test:8080\"}");
        assertSame(dialog, latestDialog());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Switching keeps the port and path, stores the https URL as the new base and loads it.
        assertEquals("https://pos.test:8080/app/", activity.getPrefs().getBaseUrl());
        assertEquals("https://pos.test:8080/app/", shadowOf(webView).getLastLoadedUrl());
    }

    /** No camera API on an https URL offers only editing the URL, which opens the server dialog. */
    @Test
    public void cameraDialogOnHttpsOffersOnlyEditUrl() {
        start("https://pos.test/");
        reportCamera("{\"secure\":true,\"mediaDevices\":false,\"host\":\"pos.test\"}");
        AlertDialog dialog = latestDialog();
        // Already on https, there is nothing to switch to, so the positive button is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog server = latestDialog();
        // Editing the URL closes the camera dialog and opens the server URL dialog.
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.server_url_title), shadowOf(server).getTitle().toString());
    }
}
