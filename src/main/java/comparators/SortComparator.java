/*
 * Orders Bluetooth printers alphabetically by their name field with case folded, so "alpha" and
 * "Alpha" compare as equal; any kind other than 2 makes compare throw.
 */
package comparators;

import app.printer.BluetoothPrinterInfo;

import java.util.Comparator;

/**
 * Kind 2: orders Bluetooth printers by name, ignoring case.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 2:
                String firstName = ((BluetoothPrinterInfo) first).name;
                String secondName = ((BluetoothPrinterInfo) second).name;
                // A null name on either side throws NullPointerException.
                return firstName.compareToIgnoreCase(secondName);
            default:
                throw new IllegalStateException("Unknown SortComparator kind " + kind);
        }
    }
}
