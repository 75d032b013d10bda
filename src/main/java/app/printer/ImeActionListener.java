package app.printer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

/**
 * Listener de ação do teclado: em {@code IME_ACTION_DONE} dispara o clique do botão e consome o
 * evento; nas demais ações retorna {@code false}.
 */
public final class ImeActionListener implements TextView.OnEditorActionListener {

    public final Button button;

    public ImeActionListener(Button button) {
        this.button = button;
    }

    @Override
    public final boolean onEditorAction(TextView view, int key, KeyEvent event) {
        // Other actions return false, so the system's default handling still applies. Done is
        // consumed after clicking the button, which runs its listener.
        if (key != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        this.button.performClick();
        return true;
    }
}
