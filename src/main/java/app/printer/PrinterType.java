package app.printer;

/** How the configured printer is reached: not at all, over Bluetooth, or over the network. */
public enum PrinterType {
    NONE, BLUETOOTH, NETWORK
}
