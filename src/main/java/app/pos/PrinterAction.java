/*
 * Runs one of two printer-settings steps when invoked: it reports a failed status with a fixed
 * resource message through a StatusTextUpdater, or refills the device dropdown in a
 * PrinterSettingsBinding.
 */
package app.pos;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import ph.zenravo.pos.MainActivity;

import app.printer.PrinterForm;
import app.printer.StatusTextUpdater;
import app.ui.settings.PrinterSettingsBinding;

/**
 * The constructor fixes kind. A StatusTextUpdater payload gives kind 0 and a
 * PrinterSettingsBinding gives kind 1, so the casts in invoke() always match.
 */
public final class PrinterAction implements Function0 {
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
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object payload = this.payload;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                String string = activity.getString(2131755228);
                // Fails fast if the lookup returns null, before the string goes to the updater
                // together with false as the status flag.
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                ((StatusTextUpdater) payload).invoke(Boolean.FALSE, string);
                break;
            default:
                // Dropdown filling is delegated to PrinterForm with the activity passed along;
                // this class keeps no state between calls.
                PrinterForm.populateDeviceDropdown((PrinterSettingsBinding) payload, activity);
                break;
        }
        return unit;
    }
}
