package app.actions;

import android.webkit.PermissionRequest;

import ph.zenravo.pos.MainActivity;

/**
 * Kind 4: answers the page's PermissionRequest on the UI thread. Video capture is granted when
 * CAMERA is granted; otherwise the request is kept as the pending web permission and CAMERA is
 * asked for (ActivityResultHandler kind 2 answers it). A request for nothing it can grant is
 * denied.
 */
public final class WebPermissionRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Object payload;

    public WebPermissionRunnable(MainActivity activity, int kind, Object payload) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        MainActivity a = activity;
        switch (kind) {
            case 4:
                PermissionRequest request = (PermissionRequest) payload;
                boolean wantsVideo = false;
                String[] resources = request.getResources();
                if (resources != null) {
                    for (String resource : resources) {
                        if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                            wantsVideo = true;
                        }
                    }
                }
                if (!wantsVideo) {
                    MainActivity.denyWebPermission(request);
                    return;
                }
                if (a.checkSelfPermission("android.permission.CAMERA") == 0) {
                    MainActivity.grantVideoCapture(request);
                    return;
                }
                a.pendingWebPermission = request;
                a.pageCameraPermissionLauncher.launch("android.permission.CAMERA");
                return;
            default:
                throw new IllegalStateException("Unknown WebPermissionRunnable kind " + kind);
        }
    }
}
