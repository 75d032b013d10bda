package app.printer;

import android.view.View;

import appcompat.PrinterDialog;

import ph.zenravo.pos.MainActivity;

/**
 * Clique do botão negativo do diálogo de endereço: fecha o diálogo e, se configurado, encerra a
 * activity.
 */
public final class DismissClickListener implements View.OnClickListener {

    public final PrinterDialog dialog;

    public final boolean finishOnCancel;

    public final MainActivity activity;

    public DismissClickListener(PrinterDialog dialog, boolean finishOnCancel, MainActivity activity) {
        this.dialog = dialog;
        this.finishOnCancel = finishOnCancel;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses first, then finishes the activity only when finishOnCancel is set.
        this.dialog.dismiss();
        if (this.finishOnCancel) {
            this.activity.finish();
        }
    }
}
