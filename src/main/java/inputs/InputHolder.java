package inputs;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of the server URL dialog.
 */
public final class InputHolder {
    public final LinearLayout root;
    public final TextView message;
    /** The URL field. */
    public final TextInputEditText input;
    /** The layout around the URL field, which shows its error. */
    public final TextInputLayout layout;

    public InputHolder(LinearLayout root, TextView message, TextInputEditText input, TextInputLayout layout) {
        this.root = root;
        this.message = message;
        this.input = input;
        this.layout = layout;
    }
}
