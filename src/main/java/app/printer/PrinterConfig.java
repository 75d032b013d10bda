package app.printer;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configured receipt printer: its type plus the details needed to reach it.
 *
 * @property type             how the printer is reached, or [PrinterType.NONE].
 * @property bluetoothAddress the Bluetooth device address (only if Bluetooth).
 * @property bluetoothName    the Bluetooth device name (only if Bluetooth).
 * @property ipAddress        the network host (only if network).
 * @property port             the network port, 9100 by default (only if network).
 */
public final class PrinterConfig {
    public final PrinterType type;

    public final String bluetoothAddress;
    public final String bluetoothName;
    public final String ipAddress;
    public final int port;

    public PrinterConfig(PrinterType type, String bluetoothAddress, String bluetoothName, String ipAddress, int port) {

        this.type             = type;


        this.bluetoothAddress   = bluetoothAddress;
        this.bluetoothName      = bluetoothName;
        this.ipAddress = ipAddress;
        this.port               = port;
    }

    /** Each value whose bit is set in {@code defaultMask} is replaced by its default. */
    public PrinterConfig(PrinterType type, String bluetoothAddress, String bluetoothName, String ipAddress, int port, int defaultMask) {
        this(
                (defaultMask & 1) != 0 ? PrinterType.NONE : type,
                (defaultMask & 2) != 0 ? "" : bluetoothAddress,
                (defaultMask & 4) != 0 ? "" : bluetoothName,
                (defaultMask & 8) != 0 ? "" : ipAddress,
                (defaultMask & 0x10) != 0 ? 9100 : port);
    }

    /**
     * True when a printer can be reached: a non-blank Bluetooth address, or a
     * non-blank host with a port from 1 to 65535. Always false for [PrinterType.NONE].
     */
    public final boolean isValid() {
        switch (type) {
            case BLUETOOTH: return !StringsKt.isBlank(this.bluetoothAddress);
            case NETWORK: return !StringsKt.isBlank(ipAddress) && port >= 1 && port < 65536;
            case NONE: return false;
            default: throw new NoWhenBranchMatchedException();
        }
    }

    public final String toJson() {
        try {
            String json = (new JSONObject())
                    .put("type", this.type.name())
                    .put("bluetoothAddress", this.bluetoothAddress)
                    .put("bluetoothName", this.bluetoothName).
                    put("ipAddress", this.ipAddress)
                    .put("port", this.port).
            toString();
            return json;
        } catch (JSONException jsonError) {
            // Rethrown unchecked, without wrapping.
            throw sneakyThrow(jsonError);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PrinterConfig)) {
            return false;
        }
        PrinterConfig config = (PrinterConfig) other;
        PrinterType type = config.type;
        if (this.type!= type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bluetoothAddress, config.bluetoothAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bluetoothName, config.bluetoothName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ipAddress, config.ipAddress)) {
            return false;
        }
        if (this.port != config.port) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = this.type.hashCode();
        result = result * 31 + this.bluetoothAddress.hashCode();
        result = result * 31 + this.bluetoothName.hashCode();
        result = result * 31 + this.ipAddress.hashCode();
        result = result * 31 + Integer.hashCode(this.port);
        return result;
    }

    @Override
    public String toString() {
        return "PrinterConfig(type=" + type + ", bluetoothAddress=" + bluetoothAddress + ", bluetoothName=" + bluetoothName + ", ipAddress=" + ipAddress + ", port=" + port + ")";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
