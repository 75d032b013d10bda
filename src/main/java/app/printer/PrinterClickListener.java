package app.printer;

import android.os.Build;
import android.view.View;

import app.pos.ExecutorTask;
import app.pos.PrinterAction;
import app.printer.PrinterConfig;
import app.ui.settings.PrinterSettingsBinding;

import ph.zenravo.pos.MainActivity;

/**
 * onClick dos botões do formulário de impressora.
 * <ul>
 *   <li>tipo 0: executa a ação da impressora, pedindo antes a permissão
 *       {@code BLUETOOTH_CONNECT} quando necessária;</li>
 *   <li>demais tipos: valida o formulário, mostra o status de verificação e testa a impressora
 *       antes de salvar.</li>
 * </ul>
 */
public final class PrinterClickListener implements View.OnClickListener {

    /** Seletor do comportamento. */
    public final int kind;

    public final PrinterSettingsBinding form;

    public final MainActivity activity;

    /**
     * Argument order picks the behavior: (form, activity) builds kind 1, the validate, test and
     * save path.
     */
    public PrinterClickListener(PrinterSettingsBinding form, MainActivity activity) {
        this.kind = 1;
        this.form = form;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                {
                        PrinterSettingsBinding form = this.form;
                        MainActivity activity = this.activity;
                        PrinterAction action = new PrinterAction(activity, form);
                        // BLUETOOTH_CONNECT is a runtime permission only from API 31, so older
                        // versions run the action at once.
                        if (Build.VERSION.SDK_INT >= 31 && !activity.hasBluetoothConnectPermission()) {
                            // A ação fica pendente até o resultado do pedido de permissão.
                            activity.pendingPermissionGranted = action;
                            // Clearing the denied action leaves only this click's action pending.
                            activity.pendingPermissionDenied = null;
                            activity.bluetoothPermissionLauncher.launch("android.permission.BLUETOOTH_CONNECT");
                        } else {
                            action.invoke();
                        }
                }
                return;
            default:
                {
                        PrinterSettingsBinding form = this.form;
                        MainActivity activity = this.activity;
                        // Null means a field failed. Its error is already on the layout and
                        // nothing else runs.
                        PrinterConfig printerConfig = PrinterForm.buildPrinterConfig(form, activity);
                        if (printerConfig != null) {
                            String statusTitle = activity.getString(2131755232);
                            // The status is set before the test starts, so it shows until the
                            // updater writes the result.
                            form.statusText.setText(statusTitle);
                            // One updater is shared by both callbacks, so every outcome lands in
                            // the same status text.
                            final StatusTextUpdater statusTextUpdater = new StatusTextUpdater(form, activity);
                            activity.ensureBluetoothPermission(printerConfig, new PrinterAction(statusTextUpdater, activity), new ExecutorTask(activity, printerConfig, statusTextUpdater, 0));
                        }
                }
                return;
        }
    }

    /**
     * (activity, form) builds kind 0, the printer-action path. Swapping the arguments swaps the
     * behavior.
     */
    public PrinterClickListener(MainActivity activity, PrinterSettingsBinding form) {
        this.kind = 0;
        this.activity = activity;
        this.form = form;
    }
}
