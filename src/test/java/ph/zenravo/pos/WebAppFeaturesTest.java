/*
 * Drives MainActivity under Robolectric and checks what its WebView page can reach: the AndroidApp
 * and AndroidBiometric JavaScript interfaces, downloads, file choosers, runtime permission
 * prompts, back handling, lifecycle events and window insets. Each test begins with start, which
 * stores a base URL, launches the activity and takes the WebView, its chrome client and the
 * AndroidApp bridge from the WebView's shadow. Main-looper work runs only when a test calls idle,
 * and background work only when it calls runExecutor. Permission dialogs are answered by
 * answerPermission, so tests call these helpers after a bridge call and before asserting. Results
 * sent back to the page are read from the last JavaScript the WebView evaluated.
 */
package ph.zenravo.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import app.pos.DownloadTask;
import ph.zenravo.pos.bridge.BiometricBridge;
import ph.zenravo.pos.bridge.WebAppBridge;

/** The AndroidApp and AndroidBiometric bridges and MainActivity's WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebAppFeaturesTest {
    /**
     * Short aliases for the two page resources that the page-permission test mixes in its fake
     * requests.
     */
    private static final String VIDEO = PermissionRequest.RESOURCE_VIDEO_CAPTURE;
    private static final String AUDIO = PermissionRequest.RESOURCE_AUDIO_CAPTURE;
    /**
     * These four fields are set by start and replaced on every call to it, including the restart
     * from a saved bundle in the lifecycle test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private WebChromeClient chrome;

    private WebAppBridge start(Bundle saved) {
        RuntimeEnvironment.getApplication().getSharedPreferences("zenravo_pos_prefs", 0).edit()
                .putString("base_url", "http://pos.test/").commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ph.zenravo.pos");
        controller = Robolectric.buildActivity(MainActivity.class, launch);
        controller = saved == null ? controller.setup() : controller.setup(saved);
        activity = controller.get();
        webView = activity.binding.webView;
        chrome = shadowOf(webView).getWebChromeClient();
        if (saved == null) {
            webView.loadUrl("http://pos.test/sales");
        }
        // The shadow returns the object registered under the name AndroidApp, so the cast fails if
        // a different type is registered there.
        return (WebAppBridge) shadowOf(webView).getJavascriptInterface("AndroidApp");
    }

    /**
     * Tests call this after bridge calls, permission answers and broadcasts, because their effects
     * are only checked once the main queue has been drained.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Only the most recent script is kept, so each check must follow the call that produced it,
     * before another evaluateJavascript replaces it.
     */
    private String lastJs() { return shadowOf(webView).getLastEvaluatedJavascript(); }

    private void assertToast(int res) {
        assertEquals(activity.getString(res), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the result Intent that the system permission screen returns, with 0 (PackageManager's
     * granted value) or -1 (denied) for every permission named in the last request. It delivers
     * that Intent under the dispatch key passed here and drains the main looper. A request must be
     * pending, otherwise request is null and this throws.
     */
    private void answerPermission(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? 0 : -1);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Submits an empty task to the activity's executor and blocks up to 5 seconds for it, failing
     * the test on timeout. It then drains the main looper so that toasts and JavaScript posted by
     * the background work are visible.
     */
    private void runExecutor() throws Exception {
        activity.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        idle();
    }

    /**
     * Bytes the code writes to the Downloads row with this id land in out; the tests expect the
     * first insert to get id 1 and the second id 2, so streams must be registered before the save
     * runs.
     */
    private ByteArrayOutputStream savedFile(int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id), out);
        return out;
    }

    /**
     * Reads a column from the index-th insert into the content resolver, counting from 0, so index
     * 1 is the second saved file.
     */
    private String savedValue(int index, String column) {
        return shadowOf(activity.getContentResolver()).getInsertStatements().get(index)
                .getContentValues().getAsString(column);
    }

    /** The page's plain calls on AndroidApp. */
    @Test
    public void appBridgeAnswersAndActs() {
        WebAppBridge app = start(null);
        assertEquals("http://pos.test/", app.getServerUrl());
        assertEquals("1.0.0", app.getAppVersion());
        assertEquals((Build.MANUFACTURER + " " + Build.MODEL).trim(), app.getDeviceName());
        assertTrue(app.isNativeApp());
        // The loaded page is on the host of the stored base URL, so the origin counts as trusted.
        assertTrue(app.isTrustedOrigin());
        // Without faked history, goBack would have nothing to go back to, and the invocation count
        // below would not show that the bridge called it.
        shadowOf(webView).setCanGoBack(true);
        app.goBack();
        app.reload();
        app.setKeepScreenOn(true);
        idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        int keepOn = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the one flag ignores every other window flag that is set.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        app.setKeepScreenOn(false);
        app.showToast("Hello");
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        // Once the WebView points at another host, the same bridge object reports an untrusted
        // origin.
        webView.loadUrl("https://other.test/");
        assertFalse(app.isTrustedOrigin());
    }

    /** The camera permission answer reaches the page as asyhr:camera-permission. */
    @Test
    public void cameraPermissionAnswerReachesThePage() throws Exception {
        WebAppBridge app = start(null);
        // A fresh application has not been granted CAMERA.
        assertFalse(app.hasCameraPermission());
        app.requestCameraPermission();
        idle();
        // The denial reaches the page as a CustomEvent whose detail carries granted:false.
        answerPermission(false);
        assertTrue(lastJs().contains("new CustomEvent('asyhr:camera-permission',{detail:{granted:false}})"));
        // Granting at the application shadow makes the permission held without any dialog.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        assertTrue(app.hasCameraPermission());
        JSONObject diagnostics = new JSONObject(app.getCameraDiagnostics());
        assertTrue(diagnostics.getBoolean("cameraPermission"));
        assertEquals("http://pos.test/", diagnostics.getString("serverUrl"));
        // With CAMERA already held, this second request reports granted:true after only idle, with
        // no permission dialog to answer.
        app.requestCameraPermission();
        idle();
        assertTrue(lastJs().contains("{granted:true}"));
    }

    /** openExternal opens allow-listed schemes only; an intent: is made browsable. */
    @Test
    public void openExternalOpensAllowListedSchemesOnly() {
        WebAppBridge app = start(null);
        // Three links, but only two starts: the file: link opens nothing, as the final null read
        // shows.
        app.openExternal("tel:+63917");
        app.openExternal("file:///sdcard/secret.txt");
        app.openExternal("intent://scan/#Intent;scheme=zxing;component=com.evil/.Steal;end");
        idle();
        // The intent: link comes out first, the reverse of the call order, then the tel: link.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getComponent());
        assertEquals("zxing://scan/", intent.getDataString());
        Intent tel = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:+63917", tel.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** saveBase64(data, mimeType, fileName) saves to Downloads, on the app host only. */
    @Test
    public void saveBase64SavesToDownloads() throws Exception {
        WebAppBridge app = start(null);
        // The output stream must be registered before the save so that the write to row 1 is
        // captured.
        ByteArrayOutputStream file = savedFile(1);
        // The test expects this base64 payload to decode to the text hello.
        app.saveBase64("aGVsbG8=", "text/plain", "receipt.txt");
        runExecutor();
        assertEquals("hello", file.toString("UTF-8"));
        assertEquals("receipt.txt", savedValue(0, MediaStore.MediaColumns.DISPLAY_NAME));
        assertToast(R.string.file_saved);
        // This refusal is checked with no executor wait or idle, so the pos_server_only toast must
        // be shown during the call itself.
        webView.loadUrl("https://other.test/");
        app.saveBase64("aGVsbG8=", "text/plain", "other.txt");
        assertToast(R.string.pos_server_only);
    }

    /**
     * Sets what BiometricManager reports before the activity starts, then returns the bridge
     * registered as AndroidBiometric.
     */
    private BiometricBridge biometric(boolean available) {
        new ShadowBiometricManager().setCanAuthenticate(available);
        start(null);
        return (BiometricBridge) shadowOf(webView).getJavascriptInterface("AndroidBiometric");
    }

    /**
     * The injected script declares success and then a JSON-quoted message on the next line,
     * indented by two spaces; matching that exact text pins the script's layout, so reformatting
     * it breaks these tests. The whole script is the failure message.
     */
    private void assertBiometricResult(boolean success, String message) {
        String js = lastJs();
        assertTrue(js, js.contains("var success = " + success + ";\n  var message = " + JSONObject.quote(message) + ";"));
    }

    /** The prompt's success goes to window[callback], onBiometricResult and the event. */
    @Test
    public void biometricSuccessReachesThePage() {
        BiometricBridge biometric = biometric(true);
        assertTrue(biometric.isAvailable());
        // onAuth names the window function the result script calls, as checked below.
        biometric.authenticate("onAuth");
        idle();
        assertEquals(activity.getString(R.string.bridge_biometric_title),
                ShadowBiometricPrompt.getCurrentPrompt().getTitle().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertBiometricResult(true, activity.getString(R.string.bridge_biometric_success));
        // One result is delivered three ways: to the named window callback, to
        // window.onBiometricResult and as an androidbiometric CustomEvent.
        assertTrue(lastJs().contains("window[\"onAuth\"](success, message)"));
        assertTrue(lastJs().contains("window.onBiometricResult(success, message)"));
        assertTrue(lastJs().contains("new CustomEvent('androidbiometric'"));
    }

    /** Unavailable, cancelled, locked out, not enrolled and off-host messages. */
    @Test
    public void biometricFailuresGetTheirMessages() {
        BiometricBridge biometric = biometric(false);
        assertFalse(biometric.isAvailable());
        biometric.authenticate("cb");
        idle();
        // With no biometrics available, the call reports failure with the unavailable message.
        assertBiometricResult(false, activity.getString(R.string.bridge_biometric_unavailable));
        // Availability is switched on for the same bridge, so the loop's prompts appear only if
        // authenticate asks the manager again at each call.
        new ShadowBiometricManager().setCanAuthenticate(true);
        // Each error code is paired with the message at the same index. The platform text x
        // appears in none of the expected messages, so every message must come from the bridge.
        int[] errors = {10, 7, 9, 11};
        String[] messages = {"Authentication cancelled.", "Too many attempts. Try again in a moment.",
                "Biometric authentication is locked. Use your device PIN.",
                activity.getString(R.string.bridge_biometric_not_enrolled)};
        for (int i = 0; i < errors.length; i++) {
            biometric.authenticate("cb");
            idle();
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(errors[i], "x");
            idle();
            assertBiometricResult(false, messages[i]);
        }
        // Off the app host, no prompt is shown and the page gets the remote-only message.
        webView.loadUrl("https://other.test/");
        biometric.authenticate("cb");
        idle();
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertBiometricResult(false, activity.getString(R.string.bridge_remote_only_toast));
    }

    private ShadowDownloadManager downloads() {
        return shadowOf(activity.getSystemService(DownloadManager.class));
    }

    /**
     * Fires the WebView's download listener with a fixed user agent and a content length of 10,
     * then waits for the executor because the download is handled there.
     */
    private void download(String url, String disposition, String mime) throws Exception {
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "PosAgent/1", disposition, mime, 10);
        runExecutor();
    }

    /** A link download goes to DownloadManager with cookies and agent; its end is toasted. */
    @Test
    public void linkDownloadGoesToDownloadManagerAndItsEndIsToasted() throws Exception {
        start(null);
        // The cookie stored for the base URL is expected to be copied onto the DownloadManager
        // request together with the page's user agent.
        CookieManager.getInstance().setCookie("http://pos.test/", "sid=abc");
        download("http://pos.test/reports/sales.pdf", "attachment; filename=\"Sales May.pdf\"", "application/pdf");
        assertToast(R.string.download_started);
        DownloadManager.Request request = downloads().getRequest(0);
        List<Pair<String, String>> headers = shadowOf(request).getRequestHeaders();
        assertTrue(headers.contains(Pair.create("User-Agent", "PosAgent/1")));
        assertTrue(headers.contains(Pair.create("Cookie", "sid=abc")));
        // Id 0 matches the first request enqueued here, the one read back with getRequest(0).
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(done);
        idle();
        assertToast(R.string.file_saved);
        // The same broadcast with a failed status gives the failure toast, so the receiver reads
        // the request status on each completion.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        activity.sendBroadcast(done);
        idle();
        assertToast(R.string.download_failed);
    }

    /** Rule: the name from Content-Disposition (filename*, quoted, sanitized), else the URL. */
    @Test
    public void downloadNameFromContentDispositionOrUrl() throws Exception {
        start(null);
        // Traced against the expected names: filename* wins over filename and is percent-decoded
        // as UTF-8, giving naïve+1.pdf with the plus kept. In the quoted name each
        // backslash-escaped quote ends as one underscore, giving say _hi_.txt. In the unquoted
        // inline value, slash and colon become underscores. With no filename at all, the URL's
        // last path segment stock.csv is used.
        download("http://pos.test/a", "attachment; filename*=UTF-8''na%C3%AFve+1.pdf; filename=\"x.pdf\"", "application/pdf");
        download("http://pos.test/b", "attachment; filename=\"say \\\"hi\\\".txt\"", "text/plain");
        download("http://pos.test/c", "inline; filename=q1/2024:sales.csv", "text/csv");
        download("http://pos.test/exports/stock.csv", "attachment", "text/csv");
        String[] expected = {"naïve+1.pdf", "say _hi_.txt", "q1_2024_sales.csv", "stock.csv"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], shadowOf(downloads().getRequest(i)).getTitle().toString());
        }
    }

    /** data: URLs (base64, percent-encoded) are decoded and saved; a bad one fails. */
    @Test
    public void dataUrlIsDecodedAndSaved() throws Exception {
        start(null);
        // Both rows are registered up front, because the two data: saves insert rows 1 and 2.
        ByteArrayOutputStream first = savedFile(1);
        ByteArrayOutputStream second = savedFile(2);
        download("data:text/plain;base64,aGVsbG8gd29ybGQ=", null, "text/plain");
        assertEquals("hello world", first.toString("UTF-8"));
        assertToast(R.string.file_saved);
        // Percent-encoded without a base64 flag, and with no MIME type given, so the saved row
        // takes text/csv from the URL's own header.
        download("data:text/csv,a%2Cb%0A1%2C%20%C3%B1", null, null);
        assertEquals("a,b\n1, ñ", second.toString("UTF-8"));
        assertEquals("text/csv", savedValue(1, MediaStore.MediaColumns.MIME_TYPE));
        // The ;base64 marker with no comma and no payload is malformed, and the save ends with the
        // failure toast.
        download("data:text/plain;base64", null, "text/plain");
        assertToast(R.string.download_failed);
    }

    /** A blob: URL is fetched by a page script calling saveBase64(data, mimeType, fileName). */
    @Test
    public void blobUrlIsFetchedInThePageAndSavedThroughTheBridge() throws Exception {
        start(null);
        // A blob: URL can only be read inside the page, so the client answers with an injected
        // fetch script instead of a native download.
        download("blob:http://pos.test/9f1c", "attachment; filename=\"z.pdf\"", "application/pdf");
        // Whitespace is stripped so only the script's tokens matter, not its layout.
        String js = lastJs().replaceAll("\\s", "");
        assertTrue(js, js.contains("varurl=" + JSONObject.quote("blob:http://pos.test/9f1c") + ";fetch(url)"));
        // The name z.pdf from Content-Disposition is passed as the third argument to saveBase64.
        assertTrue(js, js.contains("AndroidApp.saveBase64(data," + JSONObject.quote("application/pdf") + ",\"z.pdf\");"));
    }

    /** Wiring rule: the storage permission answer runs the pending download (Android 9 and older). */
    @Test
    public void storagePermissionAnswerRunsThePendingDownload() {
        start(null);
        // The same task is set as both pending fields, so the test only checks that the granted
        // answer reaches DownloadManager with exactly one request.
        DownloadTask task = new DownloadTask(activity, "http://pos.test/r.pdf", "PosAgent/1", null, "application/pdf");
        activity.pendingDownloadGranted = task;
        activity.pendingDownloadDenied = task;
        activity.storagePermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
        answerPermission(true);
        assertEquals(1, downloads().getRequestCount());
    }

    /**
     * Minimal FileChooserParams: mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE and 0 is
     * MODE_OPEN. The accept list holds the single given type, and createIntent returns a
     * GET_CONTENT intent for that type.
     */
    private static WebChromeClient.FileChooserParams chooser(int mode, boolean capture, String accept) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return new String[] {accept}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(accept); }
        };
    }

    private Intent openChooser(List<Uri[]> answers, int mode, boolean capture, String accept) {
        // answers::add records every value passed to the file callback, null included, so a cancel
        // shows up as a null entry.
        chrome.onShowFileChooser(webView, answers::add, chooser(mode, capture, accept));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The chooser (several files when asked) returns the picks; cancel sends null. */
    @Test
    public void fileChooserReturnsPickedFilesAndCancelSendsNull() {
        start(null);
        List<Uri[]> answers = new ArrayList<>();
        // Multiple mode must set EXTRA_ALLOW_MULTIPLE on the chooser intent, while single mode
        // below must leave the extra out.
        Intent started = openChooser(answers, 1, false, "application/pdf");
        assertTrue(started.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri a = Uri.parse("content://docs/a.pdf");
        Uri b = Uri.parse("content://docs/b.pdf");
        // Several picks arrive as ClipData items, and the page must get both URIs in their item
        // order.
        ClipData clip = ClipData.newRawUri("files", a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[] {a, b}, answers.get(0));
        started = openChooser(answers, 0, false, "application/pdf");
        assertFalse(started.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    /** Image capture asks CAMERA, then offers the camera; the photo goes back. */
    @Test
    public void imageCaptureAsksCameraThenReturnsThePhoto() throws Exception {
        start(null);
        List<Uri[]> answers = new ArrayList<>();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                openChooser(answers, 0, true, "image/*").getAction());
        answerPermission(false);
        assertToast(R.string.camera_denied_upload);
        // A refused CAMERA permission still leads to a plain GET_CONTENT chooser, so the user can
        // upload without the camera.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        // This cancel adds null at index 0, which is why the photo is expected at index 1.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        openChooser(answers, 0, true, "image/*");
        answerPermission(true);
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Once the permission is granted, the camera intent is offered as the chooser's first
        // initial intent, with EXTRA_OUTPUT naming where the photo goes.
        Intent camera = (Intent) started.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // Arbitrary bytes are written to the output URI the way a camera app would, before the
        // result arrives.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // RESULT_OK with null data still returns the prepared output URI, since a capture reports
        // nothing in the Intent.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {output}, answers.get(1));
        try (InputStream in = activity.getContentResolver().openInputStream(output)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    /**
     * Fake page permission request that records what was granted or whether it was denied, for the
     * checks after each answer.
     */
    private static final class Request extends PermissionRequest {
        final String[] resources;
        String[] granted;
        boolean denied;
        Request(String... resources) { this.resources = resources; }

        @Override public Uri getOrigin() { return null; }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    /** The page's camera is granted after CAMERA, else denied with a toast. */
    @Test
    public void pageCameraRequestFollowsTheCameraPermission() {
        start(null);
        Request refused = new Request(VIDEO, AUDIO);
        chrome.onPermissionRequest(refused);
        // Refusing CAMERA denies the page's request and shows the page-camera toast.
        answerPermission(false);
        assertTrue(refused.denied);
        assertToast(R.string.camera_denied_page);
        Request allowed = new Request(VIDEO, AUDIO);
        chrome.onPermissionRequest(allowed);
        answerPermission(true);
        // Video and audio were both asked for, but after CAMERA only video is granted.
        assertArrayEquals(new String[] {VIDEO}, allowed.granted);
        Request audioOnly = new Request(AUDIO);
        chrome.onPermissionRequest(audioOnly);
        // An audio-only request is denied at once, with no permission dialog to answer.
        assertTrue(audioOnly.denied);
    }

    /** A geolocation prompt is answered after the location permission. */
    @Test
    public void geolocationPromptFollowsTheLocationPermission() {
        start(null);
        List<String> answers = new ArrayList<>();
        // Each answer is recorded as origin followed by the allow flag.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow);
        chrome.onGeolocationPermissionsShowPrompt("http://pos.test", callback);
        // The prompt is not answered until the runtime location permission has a result.
        assertTrue(answers.isEmpty());
        answerPermission(false);
        assertEquals("http://pos.test false", answers.get(0));
        assertToast(R.string.location_denied);
        chrome.onGeolocationPermissionsShowPrompt("http://pos.test", callback);
        answerPermission(true);
        assertEquals("http://pos.test true", answers.get(1));
    }

    /** Back goes back in the WebView's history; with none it closes the app. */
    @Test
    public void backGoesBackThenCloses() {
        start(null);
        // With history, back navigates the WebView and keeps the activity open; without it, the
        // activity finishes.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Pause and resume reach the page, and the WebView's state survives recreation. */
    @Test
    public void lifecycleReachesThePageAndStateIsRestored() {
        start(null);
        // Two history entries, so that after restoring, the current page is orders and there is
        // still a page to go back to.
        shadowOf(webView).pushEntryToHistory("http://pos.test/");
        shadowOf(webView).pushEntryToHistory("http://pos.test/orders");
        controller.pause();
        idle();
        // Pause and resume reach the page as named DOM events in the evaluated script.
        assertTrue(lastJs().contains("new Event('asyhr:webview-pause')"));
        controller.resume();
        idle();
        assertTrue(lastJs().contains("new Event('asyhr:webview-resume')"));
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Restarting from the saved bundle replaces controller, activity and webView, and loads no
        // URL, so the restored URL and back history can only come from the saved state.
        start(saved);
        assertEquals("http://pos.test/orders", webView.getUrl());
        assertTrue(webView.canGoBack());
    }

    /** Bars pad the root; setFullscreen hides them and reports the bottom inset. */
    @Test
    public void insetsPadTheRootAndFullscreenReportsTheBottomInset() {
        WebAppBridge app = start(null);
        // Status bars take 24 at the top, navigation bars 48 at the bottom and system gestures 30
        // at the bottom.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .setInsets(WindowInsets.Type.systemGestures(), Insets.of(0, 0, 0, 30)).build();
        activity.binding.rootLayout.dispatchApplyWindowInsets(insets);
        // Outside fullscreen the bar insets become root padding and the bottom inset reported to
        // the page is 0.
        assertEquals(24, activity.binding.rootLayout.getPaddingTop());
        assertEquals(48, activity.binding.rootLayout.getPaddingBottom());
        assertEquals(0f, app.getBottomInset(), 0f);
        app.setFullscreen(true);
        idle();
        assertTrue(app.isFullscreen());
        WindowInsetsController bars = activity.getWindow().getInsetsController();
        int shown = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        // Fullscreen requests both bar types hidden, so neither bit is left in the requested
        // visible types.
        assertEquals(0, bars.getRequestedVisibleTypes() & shown);
        activity.binding.rootLayout.dispatchApplyWindowInsets(insets);
        // In fullscreen, the bottom inset reported is the 30 from system gestures rather than the
        // navigation bar's 48.
        assertEquals(30f, app.getBottomInset(), 0.01f);
        app.setFullscreen(false);
        idle();
        assertFalse(app.isFullscreen());
        assertEquals(shown, bars.getRequestedVisibleTypes() & shown);
    }
}
