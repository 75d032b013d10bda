package app.actions;

import ph.zenravo.pos.MainActivity;

/**
 * Kind 10: the page asked for the camera. When CAMERA is granted the page is told at once;
 * otherwise it is asked for, and ActivityResultHandler kind 2 tells the page the answer.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ActionRunnable(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity a = activity;
        switch (kind) {
            case 10:
                if (a.checkSelfPermission("android.permission.CAMERA") == 0) {
                    a.dispatchCameraPermissionResult(true);
                    return;
                }
                a.pageCameraPermissionLauncher.launch("android.permission.CAMERA");
                return;
            default:
                throw new IllegalStateException("Unknown ActionRunnable kind " + kind);
        }
    }
}
