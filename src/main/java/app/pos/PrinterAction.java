package app.pos;

import ph.zenravo.pos.MainActivity;

import app.printer2.PrinterForm;
import app.printer2.StatusTextUpdater;
import app.ui.settings.PrinterSettingsBinding;

/**
 * The constructor fixes kind. A StatusTextUpdater payload gives kind 0 and a
 * PrinterSettingsBinding gives kind 1, so the casts in a() always match.
 */
public final class PrinterAction implements Y0.a_2 {
    public final int kind;
    public final Object payload;
    public final MainActivity activity;

    public PrinterAction(StatusTextUpdater updater, MainActivity mainActivity) {
        kind = 0;
        this.payload = updater;
        this.activity = mainActivity;
    }

    public PrinterAction(MainActivity mainActivity, PrinterSettingsBinding printerSettingsBinding) {
        this.kind = 1;
        this.activity = mainActivity;
        this.payload = printerSettingsBinding;
    }

    @Override
    public final Object a() {
        R0.g_2 unit = R0.g_2.a;
        Object payload = this.payload;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                String string = activity.getString(2131755228);
                Z0.d_2.d(string, "getString(...)");
                ((StatusTextUpdater) payload).invoke(Boolean.FALSE, string);
                break;
            default:
                PrinterForm.bindDeviceList((PrinterSettingsBinding) payload, activity);
                break;
        }
        return unit;
    }
}
