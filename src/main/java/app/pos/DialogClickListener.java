package app.pos;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import ph.zenravo.pos.MainActivity;

/**
 * Dialog button click listeners collapsed into one class.
 *
 *   kind 0 → cancels the SslErrorHandler
 *   other  → opens the server URL dialog
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object obj = target;
        switch (kind) {
            case 0:
                ((SslErrorHandler) obj).cancel();
                return;
            default:
                ((MainActivity) obj).showServerUrlDialog(false);
                return;
        }
    }
}
