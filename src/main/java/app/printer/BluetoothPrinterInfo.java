/*
 * An immutable Bluetooth printer record whose equality, hash code and text form all come from its
 * name and address, so two instances with the same pair act as one key in sets and maps.
 */
package app.printer;

import kotlin.jvm.internal.Intrinsics;

/** Name and address of a Bluetooth printer. */
public final class BluetoothPrinterInfo {
    public final String name;
    public final String address;

    public BluetoothPrinterInfo(String name, String address) {
        this.name    = name;
        this.address = address;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BluetoothPrinterInfo)) {
            return false;
        }
        BluetoothPrinterInfo info = (BluetoothPrinterInfo) other;
        String name = info.name;
        // Intrinsics.areEqual treats two nulls as equal, so equals accepts null fields.
        if (!Intrinsics.areEqual(this.name, name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.address, info.address)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines name then address as 31 * name.hashCode() + address.hashCode(); unlike equals,
        // this needs both fields to be non-null.
        int result = name.hashCode() * 31;
        return address.hashCode() + result;
    }

    @Override
    public String toString() {
        return "BluetoothPrinterInfo(name=" + this.name + ", address=" + this.address + ")";
    }
}
