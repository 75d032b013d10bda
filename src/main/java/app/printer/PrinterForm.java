/*
 * Static helpers for the printer form fill the device dropdown from the activity's bonded
 * printers, switch between the Bluetooth and network sections, and turn the fields into a
 * PrinterConfig. SavePrinterClickListener and PrinterClickListener both call buildPrinterConfig.
 * It returns null after setting an error on the failing field, and clears that field's error once
 * it passes. ChipCheckedListener calls applyModeVisibility whenever a mode chip changes.
 */
package app.printer;

import android.text.Editable;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import app.printer.BluetoothPrinterInfo;
import app.printer.PrinterConfig;
import app.printer.PrinterType;
import app.ui.settings.PrinterSettingsBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import ph.zenravo.pos.MainActivity;

/**
 * Funções do formulário de impressora: lista de dispositivos Bluetooth, alternância entre os
 * modos Bluetooth/Rede e validação dos campos em uma {@link PrinterConfig}.
 */
public abstract class PrinterForm {

    /** Endereço MAC no formato {@code XX:XX:XX:XX:XX:XX}. */
    public static final Regex macPattern = new Regex("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

    /**
     * Labels follow the order of the device list, which DeviceItemClickListener relies on to map a
     * clicked position back to its address.
     */
    public static final void populateDeviceDropdown(PrinterSettingsBinding form, MainActivity activity) {
        List devices = activity.listBondedPrinters();
        ArrayList<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(devices, 10));
        for (BluetoothPrinterInfo device : (List<BluetoothPrinterInfo>) devices) {
            labels.add(device.name + " (" + device.address + ")");
        }
        MaterialAutoCompleteTextView dropdown = form.deviceDropdown;
        dropdown.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        dropdown.setOnItemClickListener(new DeviceItemClickListener(form, devices));
        // 0 is View.VISIBLE and 8 is View.GONE, so the permission button shows only while the
        // Bluetooth connect permission is missing.
        form.permissionButton.setVisibility(!activity.hasBluetoothConnectPermission() ? 0 : 8);
        boolean granted = activity.hasBluetoothConnectPermission();
        TextView statusText = form.statusText;
        // Status priority is a missing permission first, then an empty bonded list; otherwise the
        // status text is cleared.
        if (!granted) {
            statusText.setText(activity.getString(2131755211));
        } else if (devices.isEmpty()) {
            statusText.setText(activity.getString(2131755224));
        } else {
            statusText.setText("");
        }
    }

    public static final void applyModeVisibility(PrinterSettingsBinding form) {
        boolean checked = form.bluetoothRadio.isChecked();
        form.bluetoothSection.setVisibility(checked ? 0 : 8);
        form.networkSection.setVisibility(!checked ? 0 : 8);
        // Errors from all three fields are cleared on every mode change, so an error from the now
        // hidden section does not remain when the user switches back.
        form.deviceLayout.setError(null);
        form.hostLayout.setError(null);
        form.portLayout.setError(null);
    }

    public static final PrinterConfig buildPrinterConfig(PrinterSettingsBinding form, MainActivity activity) {
        String address;
        Integer portNum;
        PrinterType type;
        if (form.bluetoothRadio.isChecked()) {
            Editable editable = form.deviceDropdown.getText();
            String values = editable != null ? editable.toString() : null;
            if (values == null) {
                values = "";
            }
            // find searches anywhere in the text rather than matching it whole. So "Printer
            // (aa:bb:cc:dd:ee:ff)" yields aa:bb:cc:dd:ee:ff, which is uppercased below to
            // AA:BB:CC:DD:EE:FF.
            MatchResult mac = PrinterForm.macPattern.find(values, 0);
            if (mac == null) {
                form.deviceLayout.setError(activity.getString(2131755218));
                return null;
            }
            form.deviceLayout.setError(null);
            String value1 = mac.getValue().toUpperCase(Locale.ROOT);
            // This is a linear search of the bonded printers for a case-insensitive address match.
            // With no match, found stays null and the saved name becomes an empty string, so a
            // well-formed MAC that is not in the list is still accepted.
            Iterator iterator = activity.listBondedPrinters().iterator();
            Object found;
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
            } while (!((BluetoothPrinterInfo) found).address.equalsIgnoreCase(value1));
            BluetoothPrinterInfo device = (BluetoothPrinterInfo) found;
            String name2 = device != null ? device.name : null;
            return new PrinterConfig(PrinterType.BLUETOOTH, value1, name2 != null ? name2 : "", null, 0, 24);
        } else {
            Editable editable2 = form.hostInput.getText();
            // Surrounding whitespace is trimmed before the host is checked against the IP address
            // and domain name patterns, and the trimmed value is what gets saved.
            address = editable2 != null ? StringsKt.trim(editable2.toString()).toString() : null;
            if (address == null) {
                address = "";
            }
            if (!Patterns.IP_ADDRESS.matcher(address).matches() && !Patterns.DOMAIN_NAME.matcher(address).matches()) {
                form.hostLayout.setError(activity.getString(2131755219));
                return null;
            }
            form.hostLayout.setError(null);
            Editable editable3 = form.portInput.getText();
            String values2 = editable3 != null ? editable3.toString() : null;
            portNum = null;
            if (values2 != null && values2.length() != 0) {
                // Conversão decimal estrita; portNum fica null em formato inválido ou overflow.
                parse: {
                    // Digits accumulate as a negative number and are checked against the negative
                    // limit before each multiply and subtract. For example, "+80" skips the sign
                    // and ends with result -80, so portNum is 80. "-5" sets negative and keeps -5,
                    // and "8a" stops at 'a'.
                    int length = values2.length();
                    int start = 0;
                    boolean negative = false;
                    int limit = -Integer.MAX_VALUE;
                    char first = values2.charAt(0);
                    // A lone sign character, or any other leading character below '0', ends
                    // parsing; '+' and '-' only move the start index past the sign.
                    if (first < '0') {
                        if (length == 1) {
                            break parse;
                        }
                        start = 1;
                        if (first == '-') {
                            negative = true;
                            limit = Integer.MIN_VALUE;
                        } else if (first != '+') {
                            break parse;
                        }
                    }
                    final int limitForMaxRadix = -59652323;
                    int limitBeforeMul = limitForMaxRadix;
                    int result = 0;
                    for (int index = start; index < length; index++) {
                        int digit = Character.digit((int) values2.charAt(index), 10);
                        if (digit < 0) {
                            break parse;
                        }
                        if (result < limitBeforeMul) {
                            if (limitBeforeMul != limitForMaxRadix) {
                                break parse;
                            }
                            limitBeforeMul = limit / 10;
                            if (result < limitBeforeMul) {
                                break parse;
                            }
                        }
                        result *= 10;
                        if (result < limit + digit) {
                            break parse;
                        }
                        result -= digit;
                    }
                    portNum = negative ? result : -result;
                }
            }
            TextInputLayout portLayout = form.portLayout;
            // Accepted ports are 1 through 65535, the last value of the range. For example,
            // "65536" parses but is rejected here, as are 0 and negative values.
            if (portNum == null || portNum < 1 || new IntRange(1, 65535).getLast() < portNum) {
                portLayout.setError(activity.getString(2131755220));
                return null;
            }
            portLayout.setError(null);
            type = PrinterType.NETWORK;
        }
        // Only the network branch reaches this line, and portNum is non-null after the range
        // check; the address and name arguments are null for this type.
        return new PrinterConfig(type, null, null, address, portNum.intValue(), 6);
    }
}
