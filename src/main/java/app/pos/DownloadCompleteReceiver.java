/*
 * Reacts to DownloadManager's completion broadcast by querying the finished download's row and
 * picking one of two toast resources from its status. Broadcasts with another action or with no
 * download id produce no toast. Any missing service, empty result, absent column or exception
 * during the lookup counts as failure. Kind must be 1, or onReceive throws.
 */
package app.pos;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import ph.zenravo.pos.MainActivity;

/**
 * Kind 1: when a download finishes, toasts "saved" if DownloadManager reports it successful,
 * else "failed".
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;

    public DownloadCompleteReceiver(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainActivity a = activity;
        switch (kind) {
            case 1:
                if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    return;
                }
                // -1 is the default when the extra is absent, so such broadcasts are dropped
                // silently.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                if (downloadId == -1L) {
                    return;
                }
                boolean successful = false;
                try {
                    // A null manager skips the query, leaving successful false so the failure
                    // toast shows.
                    DownloadManager manager = a.getSystemService(DownloadManager.class);
                    if (manager != null) {
                        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                        if (cursor != null) {
                            try {
                                // An empty cursor, with no row for this id, also leaves successful
                                // false.
                                if (cursor.moveToFirst()) {
                                    // getColumnIndex gives -1 for an unknown column, and that is
                                    // checked before getInt reads it.
                                    int column = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                    successful = column >= 0
                                            && cursor.getInt(column) == DownloadManager.STATUS_SUCCESSFUL;
                                }
                            } finally {
                                // Closed in finally so the cursor is released even when reading it
                                // throws.
                                cursor.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any lookup error becomes a failure toast instead of escaping onReceive.
                    successful = false;
                }
                // The two resource ids hold the success and failure messages.
                a.showToastResource(successful ? 2131755071 : 2131755072);
                return;
            default:
                throw new IllegalStateException("Unknown DownloadCompleteReceiver kind " + kind);
        }
    }
}
