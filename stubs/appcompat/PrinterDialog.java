// Stand-in for AppCompat AlertDialog: a framework AlertDialog built from DialogParams.
// getButton(int) is the framework AlertDialog's.
package appcompat;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class PrinterDialog extends AlertDialog {
    public PrinterDialog(DialogParams params) {
        // Takes the framework alert theme rather than AppCompat's alertDialogTheme, so the styling
        // can differ.
        super(params.context);
        if (params.title != null) {
            setTitle(params.title);
        }
        if (params.message != null) {
            setMessage(params.message);
        }
        if (params.view != null) {
            setView(params.view);
        }
        if (params.positiveButtonText != null) {
            setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.negativeButtonText != null) {
            setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        }
        if (params.neutralButtonText != null) {
            setButton(DialogInterface.BUTTON_NEUTRAL, params.neutralButtonText, params.neutralButtonListener);
        }
        setOnCancelListener(params.onCancelListener);
    }
}
