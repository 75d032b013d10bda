/*
 * Robolectric tests that launch MainActivity and drive its server URL dialog through the real
 * layout and the shared preferences file the app writes. start optionally seeds base_url before
 * launch, latestDialog drains the main looper before fetching the newest dialog, and save types
 * text, presses the positive button and drains again so posted work has run. The tests cover how
 * typed text is normalised or rejected, when cookies and cache are cleared, and which entry points
 * may open the dialog.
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
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ph.zenravo.pos.bridge.WebAppBridge;

/** The server URL dialog, its rules, and the ways to open it. */
@RunWith(RobolectricTestRunner.class)
public class ServerUrlTest {

    /**
     * Same preferences file the app uses, so the tests can seed base_url and read back exactly
     * what Save stored.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("zenravo_pos_prefs", Context.MODE_PRIVATE);

    /**
     * A null URL leaves base_url absent, and the tests that pass null rely on the dialog then
     * being open right after launch.
     */
    private MainActivity start(String baseUrl) {
        if (baseUrl != null) {
            prefs.edit().putString("base_url", baseUrl).commit();
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ph.zenravo.pos");
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Idling first lets a dialog posted to the main looper show; without it getLatestDialog could
     * return null or an older dialog.
     */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText input(AlertDialog dialog) {
        return dialog.findViewById(R.id.server_url_input);
    }

    /**
     * The trailing idle runs the dismissal, toast and page load that Save posts, so assertions see
     * their results.
     */
    private static void save(AlertDialog dialog, String text) {
        input(dialog).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Typed text becomes a normalised http URL that is saved, toasted and loaded. */
    @Test
    public void savingTheServerUrlStoresNormalisedUrlAndLoadsIt() {
        MainActivity activity = start(null);
        AlertDialog dialog = latestDialog();

        save(dialog, "  pos.test:8080//shop///app  ");

        assertFalse(dialog.isShowing());
        assertEquals("http://pos.test:8080/shop/app/", prefs.getString("base_url", null));
        assertEquals(activity.getString(R.string.server_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("http://pos.test:8080/shop/app/", shadowOf(activity.binding.webView).getLastLoadedUrl());
    }

    /** Empty text, another scheme or no host keep the dialog open with the error; Done acts as Save. */
    @Test
    public void invalidUrlShowsErrorAndKeepsDialogOpenAndDoneSaves() {
        MainActivity activity = start(null);
        AlertDialog dialog = latestDialog();
        String invalid = activity.getString(R.string.invalid_url);

        // Blank text, a non-http scheme and an http URL with an empty host are each rejected, and
        // base_url is never written.
        for (String text : new String[] {"   ", "ftp://x", "http:///path"}) {
            save(dialog, text);
            assertTrue(text, dialog.isShowing());
            assertEquals(text, invalid, String.valueOf(input(dialog).getError()));
            assertFalse(prefs.contains("base_url"));
        }

        // The error is cleared first, so the next assertion proves the Done action ran validation
        // again.
        input(dialog).setError(null);
        input(dialog).setText("ftp://x");
        input(dialog).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(invalid, String.valueOf(input(dialog).getError()));

        // The scheme is lowercased and a trailing slash added; the idle is needed for the
        // dismissal to happen.
        input(dialog).setText("HTTPS://pos.test");
        input(dialog).onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(input(dialog).getError());
        assertEquals("https://pos.test/", prefs.getString("base_url", null));
    }

    /** A new host clears cookies and the WebView cache; the same host keeps them. */
    @Test
    public void onlyANewHostClearsCookiesAndCache() {
        MainActivity activity = start("http://pos.test/");
        WebView webView = activity.binding.webView;
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("http://pos.test/", "sid=1");

        activity.binding.actionButton.performClick();
        // Same host with a different path: the session cookie survives and clearCache is not
        // called.
        save(latestDialog(), "http://pos.test/other");
        assertEquals("sid=1", cookies.getCookie("http://pos.test/"));
        assertFalse(shadowOf(webView).wasClearCacheCalled());

        activity.binding.actionButton.performClick();
        // A different host wipes the cookie and the WebView cache before loading the new URL.
        save(latestDialog(), "https://other.test/");
        assertNull(cookies.getCookie("http://pos.test/"));
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertEquals("https://other.test/", shadowOf(webView).getLastLoadedUrl());
    }

    /** The saved URL loads; FAB (login page only), change-server button and the bridge open a cancellable dialog. */
    @Test
    public void savedUrlLoadsAndServerDialogOpensFromFabButtonAndBridge() {
        MainActivity activity = start("http://pos.test/");
        WebView webView = activity.binding.webView;
        // With a saved URL the activity loads it directly and no dialog is shown at launch.
        assertEquals("http://pos.test/", webView.getUrl());
        assertNull(ShadowDialog.getLatestDialog());

        View fab = activity.binding.fab;
        // A login.php URL with a query string still counts as a login page and shows the FAB.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://pos.test/login.php?x=1", null);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.server_url_title), shadowOf(dialog).getTitle().toString());
        assertEquals("http://pos.test/", input(dialog).getText().toString());
        // This dialog can be cancelled, and the negative button closes it without finishing the
        // activity.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Finishing on a non-login page hides the FAB again.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://pos.test/home.php");
        assertEquals(View.GONE, fab.getVisibility());

        activity.binding.actionButton.performClick();
        AlertDialog fromError = latestDialog();
        // Each opening builds a new dialog instance rather than reshowing the earlier one.
        assertTrue(fromError != dialog && fromError.isShowing());
        fromError.cancel();

        ((WebAppBridge) shadowOf(webView).getJavascriptInterface("AndroidApp")).openServerSettings();
        AlertDialog fromBridge = latestDialog();
        assertTrue(fromBridge != fromError && fromBridge.isShowing());
    }

    /** openServerSettings needs the app host (case ignored) or a login page, else a toast. */
    @Test
    public void openServerSettingsOnlyOnAppHostOrLoginPage() {
        MainActivity activity = start("http://pos.test/");
        WebView webView = activity.binding.webView;
        WebAppBridge bridge = (WebAppBridge) shadowOf(webView).getJavascriptInterface("AndroidApp");
        String refused = activity.getString(R.string.pos_server_only);

        // The host comparison ignores case, and the path does not matter.
        webView.loadUrl("https://POS.Test/orders");
        bridge.openServerSettings();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();

        // A login page is allowed even on a host other than the saved one.
        webView.loadUrl("https://other.test/login.php");
        bridge.openServerSettings();
        AlertDialog fromLogin = latestDialog();
        assertTrue(fromLogin != dialog && fromLogin.isShowing());
        fromLogin.cancel();

        // The saved host appearing only in the path does not count, and about:blank has no host;
        // in both cases no new dialog appears.
        for (String page : new String[] {"https://other.test/pos.test", "about:blank"}) {
            webView.loadUrl(page);
            bridge.openServerSettings();
            assertSame(page, fromLogin, latestDialog());
            assertEquals(page, refused, ShadowToast.getTextOfLatestToast());
            // Resetting the toasts makes each iteration's check see only its own toast.
            ShadowToast.reset();
        }

        // With an empty saved URL there is no app host to match, so even the old host is refused.
        prefs.edit().putString("base_url", "").commit();
        webView.loadUrl("http://pos.test/");
        bridge.openServerSettings();
        assertSame(fromLogin, latestDialog());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }
}
