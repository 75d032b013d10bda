/*
 * Passes WebView chrome events to the host activity. Console output goes to the log, and loading
 * progress drives the activity's progress bar. Geolocation and file chooser requests are parked on
 * activity fields until the matching permission launcher or chooser answers. Web permission
 * requests are handed to a runnable on the UI thread. Before storing a new pending callback, the
 * geolocation and file chooser handlers first answer any earlier one, with a denial or null. The
 * activity's binding must be initialized before progress events arrive, or the accessors throw.
 */
package ui.webview;

import app.actions.WebPermissionRunnable;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import platform.PermissionUtils;

import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.ui.settings.WebViewHolder;

import ph.zenravo.pos.MainActivity;

public final class PosWebChromeClient extends WebChromeClient {
    /**
     * Holds the shared pending-request state that these handlers read and write: callbacks,
     * launchers, flags and the view binding.
     */
    public final MainActivity activity;

    public PosWebChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Every message is reported as handled, including a null message.
        if (consoleMessage != null) {
            String message = consoleMessage.message();
            String sourceId = consoleMessage.sourceId();
            int lineNumber = consoleMessage.lineNumber();
            StringBuilder sb = new StringBuilder();
            sb.append(message);
            sb.append(" @ ");
            sb.append(sourceId);
            sb.append(':');
            sb.append(lineNumber);
            Log.d("POSWebChromeClient", sb.toString());
            return true;
        }
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // With no origin or no callback there is nothing to ask. A present callback is denied with
        // retain false, so no decision is remembered.
        if (origin == null || callback == null) {
            if (callback != null) {
                callback.invoke(origin, false, false);
                return;
            }
            return;
        }
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        // The prompt is raised only when neither fine nor coarse location is granted. Holding
        // either one grants the origin at the end without remembering the choice.
        if (PermissionUtils.checkPermission(mainActivity, "android.permission.ACCESS_FINE_LOCATION") != 0 && PermissionUtils.checkPermission(mainActivity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            // Deny any prompt still waiting before asking for the new origin
            GeolocationPermissions.Callback previousCallback = mainActivity.geolocationCallback;
            // Example: origin A is waiting when origin B arrives. A is denied, reported under
            // lastRequestedUrl or B's origin if that is null, and B becomes the pending request.
            if (previousCallback != null) {
                String str = mainActivity.lastRequestedUrl;
                if (str == null) {
                    str = origin;
                }
                previousCallback.invoke(str, false, false);
            }
            mainActivity.lastRequestedUrl = origin;
            mainActivity.geolocationCallback = callback;
            // Both location permissions are requested in one launch, with the origin and callback
            // already stored on the activity.
            mainActivity.locationPermissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
            return;
        }
        callback.invoke(origin, true, false);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (request == null) {
            return;
        }
        Uri origin = request.getOrigin();
        String[] resources = request.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        StringBuilder sb = new StringBuilder();
        sb.append("onPermissionRequest origin=");
        sb.append(origin);
        sb.append(" resources=");
        // The resources are joined with ", " and no limit (-1), only for the log line.
        String joinedResources = ArraysKt.joinToString(resources, ", ", "", "", -1, "...", null);
        sb.append(joinedResources);
        Log.i("POSWebChromeClient", sb.toString());
        MainActivity activity = this.activity;
        activity.getClass();
        // The request is handed to a WebPermissionRunnable on the UI thread, together with the
        // activity.
        activity.runOnUiThread(new WebPermissionRunnable(activity, 4, request));
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (request == null) {
            return;
        }
        Uri origin = request.getOrigin();
        StringBuilder sb = new StringBuilder();
        sb.append("onPermissionRequestCanceled origin=");
        sb.append(origin);
        Log.i("POSWebChromeClient", sb.toString());
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        // Only the matching pending request is cleared, along with the camera flag, so a stale
        // cancel cannot wipe out a newer request.
        if (mainActivity.pendingWebPermission == request) {
            mainActivity.pendingWebPermission = null;
            mainActivity.cameraPermissionPending = false;
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        MainActivity mainActivity = this.activity;
        super.onProgressChanged(webView, progress);
        boolean finished = false;
        // Progress of 100 or more hides the bar; anything lower shows it and sets its value, so 40
        // shows the bar at 40.
        if (progress >= 100) {
            finished = true;
        }
        if (finished) {
            WebViewHolder webViewHolder = mainActivity.binding;
            if (webViewHolder != null) {
                webViewHolder.progressBar.setVisibility(8);
                return;
            } else {
                // binding is a late-initialized property; reading it before setup throws.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        WebViewHolder webViewHolder2 = mainActivity.binding;
        if (webViewHolder2 != null) {
            webViewHolder2.progressBar.setVisibility(0);
            WebViewHolder webViewHolder3 = mainActivity.binding;
            if (webViewHolder3 != null) {
                webViewHolder3.progressBar.setProgress(progress);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (webView != null && valueCallback != null && fileChooserParams != null) {
            MainActivity mainActivity = this.activity;
            mainActivity.getClass();
            // Only one chooser may be pending. The previous callback receives null, which tells
            // the page its selection was cancelled.
            ValueCallback previousCallback = mainActivity.filePathCallback;
            if (previousCallback != null) {
                previousCallback.onReceiveValue(null);
            }
            mainActivity.filePathCallback = valueCallback;
            mainActivity.fileChooserParams = fileChooserParams;
            // Capture needs the camera only when images (or anything) are accepted
            boolean captureImage = false;
            if (fileChooserParams.isCaptureEnabled()) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length != 0) {
                    for (String str : acceptTypes) {
                        if (StringsKt.startsWith(str, "image/", false) || str.equals("*/*")) {
                            captureImage = true;
                            break;
                        }
                    }
                } else {
                    captureImage = true;
                }
            }
            // A missing camera permission sends the request to the permission launcher instead of
            // the chooser. The callback and params stored above stay pending for that path.
            if (captureImage && PermissionUtils.checkPermission(mainActivity, "android.permission.CAMERA") != 0) {
                mainActivity.cameraPermissionLauncher.launch("android.permission.CAMERA");
            } else {
                mainActivity.launchFileChooser(fileChooserParams, captureImage);
            }
            // True tells the WebView that the callback will be answered later.
            return true;
        }
        // Invalid input still answers a non-null callback with null and returns false.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        return false;
    }
}
