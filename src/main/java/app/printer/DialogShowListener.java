package app.printer;

import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;

import inputs.InputHolder;

import appcompat.PrinterDialog;

import app.pos.UrlChangeHandler;

import ph.zenravo.pos.MainActivity;

/**
 * Listener de exibição do diálogo de endereço:
 * <ol>
 *   <li>instala no botão positivo o {@link UrlConfirmClickListener};</li>
 *   <li>instala no botão negativo o {@link DismissClickListener};</li>
 *   <li>em {@code IME_ACTION_DONE} no campo de texto, dispara o botão positivo;</li>
 *   <li>pede foco no campo e mostra o teclado.</li>
 * </ol>
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final PrinterDialog dialog;

    /** Campo de texto ({@code input}) e seu layout ({@code layout}). */
    public final InputHolder inputs;

    public final MainActivity activity;

    public final UrlChangeHandler callback;

    /** Se a activity deve ser encerrada ao cancelar. */
    public final boolean finishOnCancel;

    public DialogShowListener(PrinterDialog dialog, InputHolder inputs, MainActivity activity, UrlChangeHandler callback, boolean finishOnCancel) {
        this.dialog = dialog;
        this.inputs = inputs;
        this.activity = activity;
        this.callback = callback;
        this.finishOnCancel = finishOnCancel;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        PrinterDialog dialog2 = this.dialog;
        // The buttons are fetched in onShow, after the dialog is shown, and each gets its own
        // listener.
        Button button = dialog2.getButton(DialogInterface.BUTTON_POSITIVE);
        InputHolder inputs = this.inputs;
        UrlChangeHandler callback = this.callback;
        MainActivity activity = this.activity;
        button.setOnClickListener(new UrlConfirmClickListener(inputs, activity, dialog2, callback));
        final Button confirmBtn = button;
        Button button2 = dialog2.getButton(DialogInterface.BUTTON_NEGATIVE);
        boolean finishOnCancel = this.finishOnCancel;
        // finishOnCancel decides whether cancelling also finishes the activity.
        button2.setOnClickListener(new DismissClickListener(dialog2, finishOnCancel, activity));
        TextInputEditText input = (TextInputEditText) inputs.input;
        // Done on the keyboard clicks the positive button, so it runs the same validation as a
        // tap.
        input.setOnEditorActionListener(new ImeActionListener(confirmBtn));
        input.requestFocus();
        Window window = dialog2.getWindow();
        if (window != null) {
            // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, which opens the keyboard for the focused
            // field. This is skipped when the dialog has no window.
            window.setSoftInputMode(5);
        }
    }
}
