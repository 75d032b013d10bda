package app.ui.settings;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the printer settings screen.
 */
public final class PrinterSettingsBinding {
    public final LinearLayout contentLayout;
    public final MaterialRadioButton bluetoothRadio;
    public final LinearLayout        bluetoothLayout;
    public final MaterialAutoCompleteTextView     deviceDropdown;
    public final TextInputLayout  addressLayout;
    public final TextInputEditText      addressInput;
    public final TextInputLayout  nameLayout;
    public final TextInputEditText      nameInput;
    public final TextInputLayout  portLayout;
    public final TextView statusText;
    public final MaterialButton   saveButton;

    public PrinterSettingsBinding(ScrollView rootView, LinearLayout contentLayout, MaterialButton saveButton, LinearLayout bluetoothLayout, MaterialButton refreshButton,
                                  MaterialAutoCompleteTextView deviceDropdown, TextInputLayout addressLayout, TextInputEditText addressInput, TextInputLayout nameLayout,
                                  TextInputEditText nameInput, TextInputLayout portLayout, TextView statusText, MaterialRadioButton bluetoothRadio, MaterialRadioButton networkRadio, MaterialButton otherButton) {
        this.contentLayout   = contentLayout;
        this.bluetoothRadio  = bluetoothRadio;
        this.bluetoothLayout = bluetoothLayout;

        this.deviceDropdown  = deviceDropdown;
        this.addressLayout   = addressLayout;
        this.addressInput    = addressInput;
        this.nameLayout      = nameLayout;
        this.nameInput       = nameInput;
        this.portLayout      = portLayout;
        this.statusText      = statusText;
        this.saveButton      = saveButton;
    }

}
