package app.printer;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import app.printer.BluetoothPrinterInfo;
import app.ui.settings.PrinterSettingsBinding;

import java.util.List;

/**
 * Listener de seleção da lista de dispositivos: ao selecionar um item, preenche
 * {@code form.deviceDropdown} (sem refiltrar a lista) com o endereço do dispositivo escolhido.
 */
public final class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    public final PrinterSettingsBinding form;

    /** Dispositivos na mesma ordem dos itens da lista. */
    public final List devices;

    /**
     * devices must be the list the dropdown labels were built from, in the same order.
     */
    public DeviceItemClickListener(PrinterSettingsBinding form, List devices) {
        this.form = form;
        this.devices = devices;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MaterialAutoCompleteTextView dropdown = this.form.deviceDropdown;
        List devices = this.devices;
        // position indexes devices, so the list must match the adapter item for item. The bare
        // address is written with filtering off, so the list is not refiltered.
        dropdown.setText(((BluetoothPrinterInfo) devices.get(position)).address, false);
    }
}
