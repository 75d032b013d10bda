/*
 * Posted to the UI thread after a save. Kind does not change the behaviour: both branches pick the
 * toast from whether uri is null.
 */
package app.pos;

import android.net.Uri;

import ph.zenravo.pos.MainActivity;

/**
 * Shows the "saved" toast when a Uri was produced and the "failed" toast otherwise.
 */
public final class ToastRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Uri uri;

    public ToastRunnable(MainActivity activity, Uri uri, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        MainActivity a = activity;
        // This is the toast resource used when no uri was produced.
        int defaultRes = 2131755072;
        Uri saved = uri;
        switch (kind) {
            case 0:
                a.showToastResource(saved == null ? defaultRes : 2131755071);
                return;
            default:
                a.showToastResource(saved == null ? defaultRes : 2131755071);
                return;
        }
    }
}
