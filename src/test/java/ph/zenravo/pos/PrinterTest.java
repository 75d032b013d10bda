package ph.zenravo.pos;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import app.printer.ReceiptPrinter;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import ph.zenravo.pos.bridge.PrintBridge;
import ph.zenravo.pos.bridge.WebAppBridge;

/** The printer dialog, printing text, receipts and pages, and the printer queries. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    private static final String HOST = "http://pos.test/";
    private static final String BT = "android.permission.BLUETOOTH_CONNECT";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerSocket server;
    private MainActivity activity;
    private PrintBridge printer;
    private AlertDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void start(String printerConfig) {
        app.getSharedPreferences("zenravo_pos_prefs", 0).edit().putString("base_url", HOST)
                .putString("printer_config", printerConfig).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("ph.zenravo.pos");
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        activity.binding.webView.loadUrl(HOST + "pos.php");
        printer = (PrintBridge) shadowOf(activity.binding.webView).getJavascriptInterface("AndroidPrinter");
    }

    private String network() {
        return "{\"type\":\"NETWORK\",\"ipAddress\":\"127.0.0.1\",\"port\":" + server.getLocalPort() + "}";
    }

    private String savedConfig() {
        return app.getSharedPreferences("zenravo_pos_prefs", 0).getString("printer_config", null);
    }

    private void storeConfig(String json) {
        app.getSharedPreferences("zenravo_pos_prefs", 0).edit().putString("printer_config", json).commit();
    }

    private static String config(String type, String host, int port) {
        return "{\"type\":\"" + type + "\",\"bluetoothAddress\":\"\",\"bluetoothName\":\"\",\"ipAddress\":\""
                + host + "\",\"port\":" + port + "}";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() throws Exception {
        activity.executor.submit(() -> { }).get(5, SECONDS);
        idle();
    }

    /** Runs the action and returns the bytes the printer got, as Latin-1 text. */
    private String print(InputStream sink, Runnable action) throws Exception {
        Callable<byte[]> read = () -> {
            if (sink != null) {
                return sink.readAllBytes();
            }
            try (Socket s = server.accept()) {
                s.setSoTimeout(5000);
                return s.getInputStream().readAllBytes();
            }
        };
        FutureTask<byte[]> bytes = new FutureTask<>(read);
        new Thread(bytes).start();
        action.run();
        settle();
        return new String(bytes.get(10, SECONDS), ISO_8859_1);
    }

    private static String escPos(String text) {
        return "\u001b@\u001bt\u0000\u001ba\u0000" + text + "\u001bd\u0004\u001dV\u0001";
    }

    private void openDialog(Runnable opener) {
        opener.run();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.printer_dialog_title), shadowOf(dialog).getTitle().toString());
    }

    private <T extends View> T view(int id) {
        return dialog.findViewById(id);
    }

    private void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    private CharSequence error(int id) {
        return this.<TextView>view(id).getError();
    }

    private void click(int id) {
        view(id).performClick();
    }

    private void save() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void answerPermission(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(BT, request.requestedPermissions[0]);
        if (granted) {
            shadowOf(app).grantPermissions(BT);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {granted ? 0 : -1});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
    }

    private BluetoothAdapter pair(String... nameThenAddress) {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        Set<BluetoothDevice> devices = new HashSet<>();
        for (int i = 0; i < nameThenAddress.length; i += 2) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(nameThenAddress[i + 1]);
            shadowOf(device).setName(nameThenAddress[i]);
            devices.add(device);
        }
        shadowOf(adapter).setBondedDevices(devices);
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String sp(int n) {
        return " ".repeat(n);
    }

    /** Print requests PrintManager got (Robolectric has no print service: each one logs a warning). */
    private static int printRequests() {
        return ShadowLog.getLogsForTag("PrintManager").size();
    }

    /** The network part of the dialog, filled in and saved. */
    @Test
    public void printerDialogSavesANetworkPrinter() {
        start(null);
        openDialog(printer::openPrinterSettings);
        assertEquals(View.VISIBLE, view(R.id.bluetooth_section).getVisibility());
        assertEquals(View.GONE, view(R.id.network_section).getVisibility());

        click(R.id.printer_type_network);
        assertEquals(View.GONE, view(R.id.bluetooth_section).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.network_section).getVisibility());
        type(R.id.printer_host_input, "192.0.2.7");
        type(R.id.printer_port_input, "9101");
        save();

        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.printer_saved), toast());
        assertEquals(config("NETWORK", "192.0.2.7", 9101), savedConfig());
    }

    /** AndroidApp opens the dialog too; off the app host both bridges refuse. */
    @Test
    public void printerSettingsOpenOnlyOnTheAppHost() {
        start(null);
        WebAppBridge appBridge = (WebAppBridge) shadowOf(activity.binding.webView).getJavascriptInterface("AndroidApp");
        openDialog(appBridge::openPrinterSettings);
        dialog.dismiss();

        activity.binding.webView.loadUrl("http://other.test/pos.php");
        appBridge.openPrinterSettings();
        assertEquals(activity.getString(R.string.pos_server_only), toast());
        printer.openPrinterSettings();
        assertEquals(activity.getString(R.string.bridge_remote_only_toast), toast());
        idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Paired printers after the permission, picking one, Bluetooth settings, Bluetooth save. */
    @Test
    public void printerDialogListsPairedPrintersOnceBluetoothIsAllowed() {
        shadowOf(app).denyPermissions(BT);
        pair("Kitchen", "AA:BB:CC:00:00:02", "bar", "AA:BB:CC:00:00:01");
        start(null);
        openDialog(printer::openPrinterSettings);
        TextView status = view(R.id.printer_status);
        assertEquals(activity.getString(R.string.bluetooth_permission_needed), status.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.printer_devices_button).getVisibility());

        click(R.id.printer_devices_button);
        answerPermission(true);
        AutoCompleteTextView address = view(R.id.printer_address_input);
        assertEquals("bar (AA:BB:CC:00:00:01)", address.getAdapter().getItem(0));
        assertEquals("Kitchen (AA:BB:CC:00:00:02)", address.getAdapter().getItem(1));
        assertEquals(View.GONE, view(R.id.printer_devices_button).getVisibility());
        assertEquals("", status.getText().toString());
        address.showDropDown();
        idle();
        address.setListSelection(1);
        address.performCompletion();
        assertEquals("AA:BB:CC:00:00:02", address.getText().toString());

        click(R.id.bluetooth_settings_button);
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        save();
        assertEquals("{\"type\":\"BLUETOOTH\",\"bluetoothAddress\":\"AA:BB:CC:00:00:02\",\"bluetoothName\":\"Kitchen\","
                + "\"ipAddress\":\"\",\"port\":9100}", savedConfig());
    }

    /** Test shows the testing status, prints the test receipt, then the outcome. */
    @Test
    public void printerDialogTestPrintsATestReceiptAndShowsTheOutcome() throws Exception {
        start(null);
        openDialog(printer::openPrinterSettings);
        click(R.id.printer_type_network);
        type(R.id.printer_host_input, "127.0.0.1");
        type(R.id.printer_port_input, String.valueOf(server.getLocalPort()));
        TextView status = view(R.id.printer_status);
        String printed = print(null, () -> {
            click(R.id.printer_test_button);
            assertEquals(activity.getString(R.string.printing), status.getText().toString());
        });
        assertEquals(escPos("TEST PRINT\nThe receipt printer is ready.\n\n"), printed);
        assertEquals(activity.getString(R.string.printer_ready), status.getText().toString());

        server.close();
        click(R.id.printer_test_button);
        settle();
        assertEquals(activity.getString(R.string.printer_error, "Connection refused"), status.getText().toString());
        assertTrue(dialog.isShowing());
        assertNull(savedConfig());
    }

    /** Rule (job 8): MAC address, host and port (0, 65536, not a number, empty) are checked by Save and Test. */
    @Test
    public void printerFormRejectsBadFieldsAndStaysOpen() {
        start(null);
        openDialog(printer::openPrinterSettings);
        type(R.id.printer_address_input, "AA:BB:CC:DD:EE");
        save();
        assertEquals(activity.getString(R.string.invalid_bluetooth_address), String.valueOf(error(R.id.printer_address_input)));
        click(R.id.printer_type_network);
        assertNull(error(R.id.printer_address_input));
        type(R.id.printer_host_input, "bad host!");
        type(R.id.printer_port_input, "9100");
        save();
        assertEquals(activity.getString(R.string.invalid_host), String.valueOf(error(R.id.printer_host_input)));
        type(R.id.printer_host_input, "printer.local");
        for (String port : new String[] {"0", "65536", "abc", ""}) {
            type(R.id.printer_port_input, port);
            save();
            assertEquals(port, activity.getString(R.string.invalid_port), String.valueOf(error(R.id.printer_port_input)));
        }
        assertNull(error(R.id.printer_host_input));
        click(R.id.printer_test_button);
        assertNotEquals(activity.getString(R.string.printing), this.<TextView>view(R.id.printer_status).getText().toString());
        assertTrue(dialog.isShowing());
        assertNull(savedConfig());

        type(R.id.printer_port_input, "65535");
        save();
        assertFalse(dialog.isShowing());
        assertEquals(config("NETWORK", "printer.local", 65535), savedConfig());
    }

    /** printText on the app host sends ESC/POS bytes to the network printer. */
    @Test
    public void printTextSendsEscPosBytesToTheNetworkPrinter() throws Exception {
        start(network());
        assertEquals(escPos("Table 4\nPaid"), print(null, () -> printer.printText("Table 4\nPaid")));
        assertEquals(activity.getString(R.string.printing), toast());
    }

    /** A Bluetooth printer gets the bytes over RFCOMM once BLUETOOTH_CONNECT is granted. */
    @Test
    public void printTextSendsEscPosBytesToTheBluetoothPrinter() throws Exception {
        shadowOf(app).denyPermissions(BT);
        BluetoothAdapter adapter = pair("P1", "00:11:22:33:44:55");
        start("{\"type\":\"BLUETOOTH\",\"bluetoothAddress\":\"00:11:22:33:44:55\"}");
        InputStream sink = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(ReceiptPrinter.SERIAL_UUID)).getOutputStreamSink();
        assertEquals(escPos("Hi"), print(sink, () -> {
            printer.printText("Hi");
            answerPermission(true);
        }));
    }

    /** No printer (toast and dialog), blank text (ignored), a failure (toasted), off the app host (refused). */
    @Test
    public void printTextRefusesIgnoresOrToastsTheFailure() throws Exception {
        start(null);
        openDialog(() -> printer.printText("x"));
        assertEquals(activity.getString(R.string.printer_setup_required), toast());
        int toasts = ShadowToast.shownToastCount();
        printer.printText(" \n ");
        assertEquals(toasts, ShadowToast.shownToastCount());

        shadowOf(app).grantPermissions(BT);
        shadowOf(pair()).setEnabled(false);
        storeConfig("{\"type\":\"BLUETOOTH\",\"bluetoothAddress\":\"00:11:22:33:44:55\"}");
        printer.printText("x");
        settle();
        assertEquals(activity.getString(R.string.printer_error, "Bluetooth is turned off."), toast());

        activity.binding.webView.loadUrl("http://other.test/pos.php");
        printer.printText("x");
        assertEquals(activity.getString(R.string.bridge_remote_only_toast), toast());
    }

    /** The receipt layout: centred store lines, padded fields, wrapped items, totals, footer. */
    @Test
    public void printReceiptPrintsA42ColumnReceipt() throws Exception {
        start(network());
        String json = "{\"store_name\":\"Zen Cafe\",\"tagline\":\"brew & bake\",\"address\":\"1 Main St\","
                + "\"order_no\":\"A-17\",\"date\":\"2024-05-01 10:30\",\"order_type\":\"dine_in\",\"table_no\":\"4\","
                + "\"cashier\":\"Ana\",\"customer_name\":\"Ben\",\"items\":[{\"name\":"
                + "\"Iced Caramel Macchiato With Extra Oat Milk Foam\",\"qty\":2,\"total\":330},"
                + "{\"name\":\"Rice\",\"price\":25,\"quantity\":3}],\"subtotal\":405,\"discount\":40.5,"
                + "\"total\":364.5,\"payment_method\":\"cash\",\"amount_tendered\":500,\"change\":135.5}";
        String dash = "-".repeat(42) + "\n";
        String receipt = sp(17) + "Zen Cafe\n" + sp(15) + "BREW & BAKE\n" + sp(16) + "1 Main St\n" + dash
                + "Order" + sp(33) + "A-17\n" + "Date" + sp(22) + "2024-05-01 10:30\n" + "Type" + sp(31) + "DINE_IN\n"
                + "Table" + sp(36) + "4\n" + "Cashier" + sp(32) + "Ana\n" + "Customer" + sp(31) + "Ben\n" + dash
                + "2x Iced Caramel Macchiato With\n" + "   Extra Oat Milk Foam" + sp(13) + "P330.00\n"
                + "3x Rice" + sp(29) + "P75.00\n" + dash
                + "Subtotal" + sp(27) + "P405.00\n" + "Discount" + sp(27) + "-P40.50\n" + "TOTAL" + sp(30) + "P364.50\n"
                + "Payment" + sp(31) + "CASH\n" + "Tendered" + sp(27) + "P500.00\n" + "Change" + sp(29) + "P135.50\n"
                + dash + sp(16) + "Thank you!\n" + sp(12) + "Please come again.\n\n";
        assertEquals(escPos(receipt), print(null, () -> printer.printReceipt(json)));
    }

    /** Text that is not JSON as it is; default store, quantity below 1, a long word, no zero discount. */
    @Test
    public void printReceiptFallbacks() throws Exception {
        start(network());
        assertEquals(escPos("Plain text"), print(null, () -> printer.printReceipt("Plain text")));
        String word = "Supercalifragilisticexpialidocious-Extra-Large";
        String dash = "-".repeat(42) + "\n";
        String receipt = sp(11) + "MAPLE STREET KITCHEN\n" + dash + dash + ("1x " + word).substring(0, 35) + " P10.00\n"
                + dash + dash + sp(16) + "Thank you!\n" + sp(12) + "Please come again.\n\n";
        assertEquals(escPos(receipt), print(null, () -> printer.printReceipt(
                "{\"items\":[{\"name\":\"" + word + "\",\"qty\":0,\"price\":10}],\"discount\":0}")));
    }

    /** Rule (job 9): ESC/POS framing and the ASCII replacements of typographic characters. */
    @Test
    public void escPosFramesTheTextAndMakesTypographyAscii() throws Exception {
        assertEquals(escPos("\"Hi\" - 'it's' - * wait...\nend\nx"), new String(ReceiptPrinter.encodeText(
                "\uFEFF\u201CHi\u201D \u2013 \u2018it\u2019s\u2019 \u2014 \u2022 wait\u2026\r\nend\rx"), ISO_8859_1));
    }

    /** printCurrentPage hands the WebView to Android printing, on the app host only. */
    @Test
    public void printCurrentPageHandsTheWebViewToAndroidPrinting() {
        start(null);
        printer.printCurrentPage();
        assertEquals(1, printRequests());
        activity.binding.webView.loadUrl("http://other.test/pos.php");
        printer.printCurrentPage();
        assertEquals(activity.getString(R.string.bridge_remote_only_toast), toast());
        assertEquals(1, printRequests());
    }

    /** printUrl loads a hidden WebView, prints 900 ms after it loads, one at a time; a load error resets. */
    @Test
    public void printUrlPrintsTheLoadedPageOneAtATime() {
        start(null);
        printer.printUrl(HOST + "receipt.php?id=7");
        WebView hidden = activity.webView;
        assertSame(activity.binding.printContainer, hidden.getParent());
        assertEquals(HOST + "receipt.php?id=7", shadowOf(hidden).getLastLoadedUrl());
        printer.printUrl(HOST + "receipt.php?id=8");
        assertEquals("A print job is already being prepared.", toast());
        assertSame(hidden, activity.webView);

        shadowOf(hidden).getWebViewClient().onPageFinished(hidden, HOST + "receipt.php?id=7");
        shadowOf(Looper.getMainLooper()).idleFor(899, MILLISECONDS);
        assertEquals(0, printRequests());
        shadowOf(Looper.getMainLooper()).idleFor(1, MILLISECONDS);
        assertEquals(1, printRequests());
        assertFalse(activity.isPreparingPrint);

        printer.printUrl("http://other.test/receipt.php");
        assertEquals(activity.getString(R.string.bridge_remote_only_toast), toast());
        printer.printUrl(HOST + "receipt.php?id=9");
        WebView second = activity.webView;
        assertTrue(shadowOf(hidden).wasDestroyCalled());
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> true);
        shadowOf(second).getWebViewClient().onReceivedError(second, mainFrame, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(activity.getString(R.string.printer_error, "net::ERR_NAME_NOT_RESOLVED"), toast());
        printer.printUrl(HOST + "receipt.php?id=10");
        assertEquals(HOST + "receipt.php?id=10", shadowOf(activity.webView).getLastLoadedUrl());
    }

    /** isConfigured, getPrinterConfig and the paired printers sorted by name, ignoring case. */
    @Test
    public void printerQueriesReportTheConfigAndPairedPrinters() throws Exception {
        shadowOf(app).grantPermissions(BT);
        pair("beta", "00:00:00:00:00:02", "Alpha", "00:00:00:00:00:01", "Gamma", "00:00:00:00:00:03");
        start(null);
        assertFalse(printer.isConfigured());
        assertEquals(config("NONE", "", 9100), printer.getPrinterConfig());
        assertEquals("[{\"name\":\"Alpha\",\"address\":\"00:00:00:00:00:01\"},{\"name\":\"beta\",\"address\":"
                + "\"00:00:00:00:00:02\"},{\"name\":\"Gamma\",\"address\":\"00:00:00:00:00:03\"}]", printer.listBluetoothPrinters());
        storeConfig("{\"type\":\"NETWORK\",\"ipAddress\":\"10.0.0.5\",\"port\":9101}");
        assertTrue(printer.isConfigured());
        assertEquals(config("NETWORK", "10.0.0.5", 9101), printer.getPrinterConfig());
        activity.binding.webView.loadUrl("http://other.test/pos.php");
        assertEquals("[]", printer.listBluetoothPrinters());
        assertEquals(activity.getString(R.string.bridge_remote_only_toast), toast());
        activity.binding.webView.loadUrl(HOST + "pos.php");
        shadowOf(app).denyPermissions(BT);
        assertEquals("[]", printer.listBluetoothPrinters());
    }

    /** Rule (job 12): a stored config with an unknown type, a port out of range or bad JSON falls back. */
    @Test
    public void printerConfigFallsBackToDefaults() {
        start("{\"type\":\"LASER\",\"ipAddress\":\"h\",\"port\":0}");
        assertEquals(config("NONE", "h", 9100), printer.getPrinterConfig());
        storeConfig("{\"type\":\"NETWORK\",\"ipAddress\":\"h\",\"port\":65536}");
        assertEquals(config("NETWORK", "h", 9100), printer.getPrinterConfig());
        storeConfig("{not json");
        assertEquals(config("NONE", "", 9100), printer.getPrinterConfig());
    }
}
