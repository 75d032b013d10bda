package app.printer;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import app.ui.settings.PrinterSettingsBinding;

/**
 * Callback de alteração de seleção dos chips Rede/Bluetooth.
 *
 * <p>Os tipos 0 e 1 reaplicam a visibilidade do formulário; os demais repassam o evento ao
 * listener interno do {@link Chip}.
 */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /** Seletor do comportamento. */
    public final int kind;

    /** Alvo: binding do formulário ou o próprio chip, conforme o tipo. */
    public final Object target;

    /**
     * ref must match kind: a PrinterSettingsBinding for kinds 0 and 1, a Chip for any other kind.
     * A mismatch throws ClassCastException on the first change.
     */
    public ChipCheckedListener(int kind, Object ref) {
        this.kind = kind;
        this.target = ref;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Kinds 0 and 1 behave the same. Both ignore isChecked and re-read the form state.
        switch (kind) {
            case 0:
                {
                        PrinterForm.applyModeVisibility((PrinterSettingsBinding) target);
                }
                return;
            case 1:
                {
                        PrinterForm.applyModeVisibility((PrinterSettingsBinding) target);
                }
                return;
            default:
                {
                        Chip c = (Chip) target;
                        CompoundButton.OnCheckedChangeListener ext = c.onCheckedChangeListenerInternal;
                        // The event is forwarded only when the chip's field is set; otherwise it
                        // is dropped.
                        if (ext != null) {
                            ext.onCheckedChanged(buttonView, isChecked);
                        }
                }
                return;
        }
    }
}
