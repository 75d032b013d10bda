/*
 * Holds direct references to the printer settings screen's widgets, so callers reach each view
 * through a named field instead of looking it up. Every field is public and final and is set once
 * by the constructor, so the widgets a binding exposes cannot change after it is built.
 */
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
    public final LinearLayout bluetoothSection;
    public final MaterialRadioButton bluetoothRadio;
    public final LinearLayout        networkSection;
    public final MaterialAutoCompleteTextView     deviceDropdown;
    public final TextInputLayout  deviceLayout;
    public final TextInputEditText      hostInput;
    public final TextInputLayout  hostLayout;
    public final TextInputEditText      portInput;
    public final TextInputLayout  portLayout;
    public final TextView statusText;
    public final MaterialButton   permissionButton;

    /**
     * The arguments come in a different order from the fields: permissionButton is the third
     * argument and bluetoothRadio the thirteenth. Callers passing them by position must follow
     * this signature, not the field list. No argument is checked, so a null is stored as given.
     */
    public PrinterSettingsBinding(ScrollView rootView, LinearLayout bluetoothSection, MaterialButton permissionButton, LinearLayout networkSection, MaterialButton settingsButton,
                                  MaterialAutoCompleteTextView deviceDropdown, TextInputLayout deviceLayout, TextInputEditText hostInput, TextInputLayout hostLayout,
                                  TextInputEditText portInput, TextInputLayout portLayout, TextView statusText, MaterialRadioButton bluetoothRadio, MaterialRadioButton networkRadio, MaterialButton testButton) {
        this.bluetoothSection   = bluetoothSection;
        this.bluetoothRadio  = bluetoothRadio;
        this.networkSection = networkSection;

        this.deviceDropdown  = deviceDropdown;
        this.deviceLayout   = deviceLayout;
        this.hostInput    = hostInput;
        this.hostLayout      = hostLayout;
        this.portInput       = portInput;
        this.portLayout      = portLayout;
        // statusText is a plain TextView, and the two sections are plain LinearLayouts; every
        // other stored field is a Material component.
        this.statusText      = statusText;
        this.permissionButton      = permissionButton;
    }

}
