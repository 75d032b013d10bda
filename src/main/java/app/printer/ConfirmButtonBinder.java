/*
 * When the printer dialog is shown, this wires its positive button to a SavePrinterClickListener.
 * That listener is built from the same dialog, callback, preference store, form binding and
 * activity held here. The binder only forwards these references; validation, saving and closing
 * all happen in the click listener.
 */
package app.printer;

import android.content.DialogInterface;
import android.view.View;

import app.pos.ResultProvider;
import app.settings.PreferenceStore;
import app.ui.settings.PrinterSettingsBinding;

import appcompat.PrinterDialog;

import ph.zenravo.pos.MainActivity;

/**
 * Listener de exibição do diálogo de impressora: ao mostrar o diálogo, instala no botão positivo
 * o {@link SavePrinterClickListener}.
 */
public final class ConfirmButtonBinder implements DialogInterface.OnShowListener {

    public final PrinterDialog dialog;

    public final PreferenceStore store;

    public final ResultProvider callback;

    public final PrinterSettingsBinding form;

    public final MainActivity activity;

    public ConfirmButtonBinder(PrinterDialog dialog, ResultProvider callback, PreferenceStore store, PrinterSettingsBinding form, MainActivity activity) {
        this.dialog = dialog;
        this.store = store;
        this.callback = callback;
        this.form = form;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        PrinterDialog dialog2 = this.dialog;
        View view = dialog2.getButton(DialogInterface.BUTTON_POSITIVE);
        PreferenceStore store = this.store;
        ResultProvider callback = this.callback;
        PrinterSettingsBinding form = this.form;
        MainActivity activity = this.activity;
        // SavePrinterClickListener dismisses the dialog only after buildPrinterConfig returns a
        // config, so an invalid form keeps the dialog open with its field errors shown.
        view.setOnClickListener(new SavePrinterClickListener(dialog2, callback, store, form, activity));
    }
}
