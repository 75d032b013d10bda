package app.printer;

import kotlin.jvm.functions.Function2;

import android.widget.TextView;

import app.ui.settings.PrinterSettingsBinding;

import kotlin.Unit;

import ph.zenravo.pos.MainActivity;

/**
 * Callback de resultado da conexão: escreve no texto de status do formulário se a impressora
 * está conectada ou, caso contrário, o detalhe do erro.
 */
public final class StatusTextUpdater implements Function2 {

    public final PrinterSettingsBinding form;

    public final MainActivity activity;

    public StatusTextUpdater(PrinterSettingsBinding form, MainActivity activity) {
        this.form = form;
        this.activity = activity;
    }

    /**
     * The first argument must be a non-null Boolean (connected) and the second a String, or the
     * casts throw. The detail is formatted into the message only when not connected.
     */
    public final Object invoke(Object connectedValue, Object detailValue) {
        boolean status = (Boolean) connectedValue;
        String detail = (String) detailValue;
        PrinterSettingsBinding form = this.form;
        TextView statusText = form.statusText;
        MainActivity activity = this.activity;
        String message = status ? activity.getString(2131755234) : activity.getString(2131755216, detail);
        statusText.setText(message);
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
