/*
 * Routes activity-result and permission-launcher results back into the MainActivity that started
 * them, picking the branch by the kind given at construction. Each branch first reads the pending
 * state the activity stored before launching (a callback, chooser params, a web request or tasks).
 * It then nulls those fields before acting, so a repeated result finds nothing to answer. The same
 * instance can also serve as the insets listener, which writes MainActivity.bottomInset from the
 * activity's immersiveMode.
 */
package app.pos;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import ph.zenravo.pos.MainActivity;

/**
 * Activity-result / permission callbacks in one class that flips behaviour on kind:
 *
 *   kind 0 — location permissions: answers the pending geolocation prompt
 *   kind 1 — camera permission for the file chooser
 *   kind 2 — camera permission for a web getUserMedia request
 *   kind 3 — permission guarding a pending granted/denied action
 *   kind 4 — storage permission for a pending download
 *   other  — file chooser result
 *
 * Also pads the view by the window insets.
 */
public final class ActivityResultHandler implements ActivityResultCallback, OnApplyWindowInsetsListener {
    /**
     * Fixed per instance, and it decides the type of the result object: a Map of permission to
     * Boolean for 0, a Boolean for 1 to 4, and an ActivityResult otherwise. A mismatched kind
     * fails with ClassCastException at the casts below.
     */
    public final int kind;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object obj) {
        final MainActivity a = activity;
        switch (kind) {
            case 0:
                Map result = (Map) obj;
                Object fine = result.get("android.permission.ACCESS_FINE_LOCATION");
                Object coarse = result.get("android.permission.ACCESS_COARSE_LOCATION");
                Boolean bool = Boolean.TRUE;
                // Either permission is enough, so fine alone, coarse alone or both all give true.
                // A key missing from the map yields null, which does not equal TRUE.
                boolean granted = Intrinsics.areEqual(fine, bool) || Intrinsics.areEqual(coarse, bool);
                String origin = a.lastRequestedUrl;
                GeolocationPermissions.Callback callback = a.geolocationCallback;
                // Cleared before the callback runs, so a second result for the same launch finds a
                // null origin and only shows the denial toast.
                a.lastRequestedUrl = null;
                a.geolocationCallback = null;
                if (origin != null && callback != null) {
                    // The third argument false tells WebView not to retain the decision, so the
                    // page's next geolocation request prompts again.
                    callback.invoke(origin, granted, false);
                }
                if (!granted) {
                    a.showToastResource(2131755102);
                    return;
                }
                return;
            case 1:
                boolean isGranted = ((Boolean) obj).booleanValue();
                WebChromeClient.FileChooserParams params = a.fileChooserParams;
                // The chooser still opens after a denial, because launchFileChooser receives the
                // grant flag rather than being skipped.
                a.fileChooserParams = null;
                if (!isGranted) {
                    a.showToastResource(2131755059);
                }
                if (params != null) {
                    a.launchFileChooser(params, isGranted);
                    return;
                }
                return;
            case 2:
                boolean cameraGranted = ((Boolean) obj).booleanValue();
                PermissionRequest pendingRequest = a.pendingWebPermission;
                a.pendingWebPermission = null;
                // With no pending web request the result only goes to
                // dispatchCameraPermissionResult. Otherwise the web request is answered first and
                // the same dispatch follows.
                if (pendingRequest == null) {
                    a.dispatchCameraPermissionResult(cameraGranted);
                    return;
                }
                if (cameraGranted) {
                    MainActivity.grantVideoCapture(pendingRequest);
                } else {
                    Log.w("MainActivity", "User denied CAMERA for a web getUserMedia request");
                    MainActivity.denyWebPermission(pendingRequest);
                    a.showToastResource(2131755060);
                }
                a.dispatchCameraPermissionResult(cameraGranted);
                return;
            case 3:
                boolean granted2 = ((Boolean) obj).booleanValue();
                // Both callbacks are read before either field is nulled, and at most one of them
                // runs per result.
                Function0 onGranted = a.pendingPermissionGranted;
                Function0 onDenied = a.pendingPermissionDenied;
                a.pendingPermissionGranted = null;
                a.pendingPermissionDenied = null;
                if (granted2) {
                    if (onGranted != null) {
                        onGranted.invoke();
                        return;
                    }
                    return;
                }
                a.showToastResource(2131755228);
                if (onDenied != null) {
                    onDenied.invoke();
                    return;
                }
                return;
            case 4:
                boolean storageGranted = ((Boolean) obj).booleanValue();
                DownloadTask grantedTask = a.pendingDownloadGranted;
                DownloadTask deniedTask = a.pendingDownloadDenied;
                // DownloadStartListener puts the same DownloadTask in both fields, so after a
                // denial the toast shows and the download still runs.
                a.pendingDownloadGranted = null;
                a.pendingDownloadDenied = null;
                if (storageGranted) {
                    if (grantedTask != null) {
                        grantedTask.invoke();
                        return;
                    }
                    return;
                }
                a.showToastResource(2131755255);
                if (deniedTask != null) {
                    deniedTask.invoke();
                    return;
                }
                return;
            default:
                ActivityResult activityResult = (ActivityResult) obj;
                MainActivity a2 = activity;
                ValueCallback valueCallback = a2.filePathCallback;
                // Both chooser fields are cleared up front so the callback is answered at most
                // once. With no callback left, only the camera capture file is discarded.
                a2.filePathCallback = null;
                a2.fileChooserParams = null;
                if (valueCallback == null) {
                    a2.clearCameraCaptureFile();
                    return;
                }
                // A cancelled chooser still answers the callback with null, because WebView
                // expects every file chooser callback to receive a value.
                if (activityResult.getResultCode() != Activity.RESULT_OK) {
                    valueCallback.onReceiveValue(null);
                    a2.clearCameraCaptureFile();
                    return;
                }
                // Takes the first non-empty source in order: every ClipData item URI
                // (multi-select), then the single getData URI, then the camera output URI when its
                // file exists. For example, two clip items plus a data URI yield just the two clip
                // URIs.
                ArrayList results = new ArrayList();
                Intent dataIntent = activityResult.getData();
                if (dataIntent != null) {
                    ClipData clipData = dataIntent.getClipData();
                    if (clipData != null) {
                        int count = clipData.getItemCount();
                        for (int i = 0; i < count; i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            if (item != null) {
                                Uri uri = item.getUri();
                                if (uri != null) {
                                    results.add(uri);
                                }
                            }
                        }
                    }
                }
                if (dataIntent != null) {
                    Uri dataUri = dataIntent.getData();
                    if (dataUri != null && results.isEmpty()) {
                        results.add(dataUri);
                    }
                }
                if (results.isEmpty()) {
                    Uri cameraUri = a2.cameraOutputUri;
                    File cameraFile = a2.cameraOutputFile;
                    if (cameraUri != null && cameraFile != null && cameraFile.exists()) {
                        results.add(cameraUri);
                    }
                }
                // An empty list is sent as null rather than as an empty array.
                valueCallback.onReceiveValue(results.isEmpty() ? null : (Uri[]) results.toArray(new Uri[0]));
                // On success the camera fields are only dropped and the file is kept, since it may
                // be the returned URI. On an empty result the capture file is cleaned up.
                if (results.isEmpty()) {
                    a2.clearCameraCaptureFile();
                    return;
                } else {
                    a2.cameraOutputUri = null;
                    a2.cameraOutputFile = null;
                    return;
                }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        final MainActivity a = activity;
        // System bars and the cutout pad all four sides, and the bottom takes the larger of that
        // and the keyboard. For example, a 48 px bar with an 800 px keyboard gives 800 px of
        // bottom padding.
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, Math.max(systemInsets.bottom, imeInsets.bottom));
        Insets gestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures());
        // Density is floored at 1 so the px-to-dp division below never enlarges the value.
        float displayDensity = a.getResources().getDisplayMetrics().density;
        if (displayDensity < 1.0f) {
            displayDensity = 1.0f;
        }
        float newBottomInset = 0.0f;
        // Outside immersive mode bottomInset is 0. Inside it, the gesture bottom inset is
        // converted to dp, with a 24 dp fallback when it is 0. For example, density 2.75 gives 66
        // px, and 66 / 2.75 = 24.0.
        if (a.immersiveMode) {
            int gestureBottom = gestureInsets.bottom;
            if (gestureBottom <= 0) {
                gestureBottom = (int) (24.0f * displayDensity);
            }
            newBottomInset = gestureBottom / displayDensity;
        }
        a.bottomInset = newBottomInset;
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
