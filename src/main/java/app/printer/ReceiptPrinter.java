package app.printer;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result.Failure;
import kotlin.Unit;

import kotlin.io.CloseableKt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Sends receipt text to the configured printer, either over Bluetooth or over
 * the network.
 */
public final class ReceiptPrinter {
    /** Service record UUID used to open the Bluetooth RFCOMM connection. */
    public static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final Context context;

    public ReceiptPrinter(Context context) {
        this.context = context;
    }

    /**
     * Prints {@code text} using {@code config}. Returns {@link Unit#INSTANCE} on
     * success, or a {@link Failure} holding the error, so the caller can read the
     * outcome as a Kotlin Result.
     */
    public Object print(PrinterConfig config, String text) {
        Object result;
        try {
            if (!config.isValid()) {
                throw new IllegalArgumentException("No receipt printer is configured.");
            }

            byte[] payload = ReceiptPrinter.encodeText(text);
            switch (config.type) {
                case NETWORK: {

                    sendToNetwork(config.ipAddress, config.port, payload);
                    result = Unit.INSTANCE;

                    return result;
                }


                case BLUETOOTH:

                    sendToBluetooth(config.bluetoothAddress, payload);
                    result = Unit.INSTANCE;
                    return result;

                 case NONE:
                    throw new IllegalStateException("No receipt printer is configured.");


                default: throw new NoWhenBranchMatchedException();
            }

        } catch (Throwable printError) {
            result = new Failure(printError);
        }

        return result;
    }

    /**
     * Builds the byte payload sent to the printer for [text].
     */
    public static byte[] encodeText(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(new byte[]{0x1B, 0x40});
        out.write(new byte[]{0x1B, 0x74, 0x00});
        out.write(new byte[]{0x1B, 0x61, 0x00});
        // Normalize line endings, then apply a fixed series of replacements.
        text = StringsKt.replace(text, "\r\n", "\n", false).replace('\r', '\n');
        text = StringsKt.replace(text, "\uFEFF", "", false);
        text = StringsKt.replace(text, "\u2013", "-", false);
        text = StringsKt.replace(text, "\u2014", "-", false);
        text = StringsKt.replace(text, "\u2018", "'", false);
        text = StringsKt.replace(text, "\u2019", "'", false);
        text = StringsKt.replace(text, "\u201C", "\"", false);
        text = StringsKt.replace(text, "\u201D", "\"", false);
        text = StringsKt.replace(text, "\u2022", "*", false);
        text = StringsKt.replace(text, "\u2026", "...", false);

        // Use the fallback charset when the named one can't be loaded.
        Charset charset;
        try {
            charset = Charset.forName("CP437");
        } catch (Throwable charsetError) {
            charset = null;
        }
        if (charset == null) {
            charset = Charsets.US_ASCII;
        }
        byte[] bytes = text.getBytes(charset);
        out.write(bytes);
        out.write(new byte[]{0x1B, 0x64, 0x04});
        out.write(new byte[]{0x1D, 0x56, 0x01});
        byte[] result = out.toByteArray();
        return result;
    }

    /**
     * Streams [data] to a network printer at [host]:[port], with a 6 second
     * connect and read timeout. Failures are thrown to the caller, which [print]
     * turns into a failed result.
     */
    public static void sendToNetwork(String host, int port, byte[] data) throws IOException {
        final Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 6000);
            socket.setSoTimeout(6000);
            socket.setTcpNoDelay(true);
            final OutputStream stream = socket.getOutputStream();
            try {
                stream.write(data);
                stream.flush();
            } catch (Throwable writeError) {
                CloseableKt.closeFinally(stream, writeError);
                throw writeError;
            }
            CloseableKt.closeFinally(stream, null);
        } catch (Throwable socketError) {
            CloseableKt.closeFinally(socket, socketError);
            throw socketError;
        }
        CloseableKt.closeFinally(socket, null);
    }

    /**
     * Connects to the Bluetooth device at [address] over RFCOMM and streams
     * [data]. Falls back to an insecure socket when the secure one can't be
     * created. Failures are thrown to the caller.
     */
    public void sendToBluetooth(String address, byte[] data) throws IOException {

        Object service = this.context.getSystemService("bluetooth");
        BluetoothManager manager;
        if (service instanceof BluetoothManager) {
            manager = (BluetoothManager) service;
        } else {
            manager = null;
        }

        BluetoothAdapter adapter;
        if (manager == null || (adapter = manager.getAdapter()) == null) {
            throw new IllegalStateException("Bluetooth is not available on this device.");
        } else if (!adapter.isEnabled()) {
            throw new IllegalStateException("Bluetooth is turned off.");
        } else {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            adapter.cancelDiscovery();
            BluetoothSocket socket = null;
            try {
                try {
                    socket = device.createRfcommSocketToServiceRecord(SERIAL_UUID);
                } catch (Exception secureError) {
                    socket = device.createInsecureRfcommSocketToServiceRecord(SERIAL_UUID);
                }

                socket.connect();
                OutputStream stream = socket.getOutputStream();
                try {
                    stream.write(data);
                    stream.flush();
                } catch (Throwable writeError) {
                    CloseableKt.closeFinally(stream, writeError);
                    throw writeError;
                }
                CloseableKt.closeFinally(stream, null);
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception closeError) {
                    }
                }
            }
        }
    }

}
