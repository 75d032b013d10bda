/*
 * Saves the printer form when the positive button is clicked. buildPrinterConfig validates the
 * fields and marks any errors, and only a non-null result is persisted, reported to the callback
 * and then closes the dialog.
 */
package app.printer;

import android.view.View;

import app.pos.ResultProvider;
import app.printer.PrinterConfig;
import app.settings.PreferenceStore;
import app.ui.settings.PrinterSettingsBinding;

import appcompat.PrinterDialog;

import ph.zenravo.pos.MainActivity;

/**
 * Clique do botão positivo do diálogo de impressora: valida o formulário, grava a configuração
 * nas preferências, avisa o callback e fecha o diálogo.
 */
public final class SavePrinterClickListener implements View.OnClickListener {

    public final PreferenceStore store;

    public final ResultProvider callback;

    public final PrinterDialog dialog;

    public final PrinterSettingsBinding form;

    public final MainActivity activity;

    public SavePrinterClickListener(PrinterDialog dialog, ResultProvider callback, PreferenceStore store, PrinterSettingsBinding form, MainActivity activity) {
        this.store = store;
        this.callback = callback;
        this.dialog = dialog;
        this.form = form;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A null config means a field error has already been set on the form, so the click does
        // nothing more.
        PrinterConfig config = PrinterForm.buildPrinterConfig(this.form, this.activity);
        if (config != null) {
            this.store.prefs.edit().putString("printer_config", config.toJson()).apply();
            // The callback runs after the JSON is stored under "printer_config" and before the
            // dialog is dismissed.
            this.callback.invoke();
            this.dialog.dismiss();
        }
    }
}
