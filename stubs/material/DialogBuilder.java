// Stand-in for Material's MaterialAlertDialogBuilder: collects DialogParams and creates the dialog.
package material;

import android.content.Context;
import android.content.DialogInterface;

import appcompat.DialogParams;
import appcompat.PrinterDialog;

public final class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        params.positiveButtonText = params.context.getText(textId);
        params.positiveButtonListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        params.negativeButtonText = params.context.getText(textId);
        params.negativeButtonListener = listener;
        return this;
    }

    /**
     * Uses params alone, unlike Material, which also sets its shaped background and insets.
     */
    public PrinterDialog create() {
        return new PrinterDialog(params);
    }
}
