/*
 * Reads settings from two private SharedPreferences files opened on the application context.
 * getBaseUrl returns the stored base URL or an empty string, and getPrinterConfig rebuilds a
 * PrinterConfig from JSON under printer_config, falling back field by field rather than failing.
 */
package app.settings;

import app.printer.PrinterConfig;
import app.printer.PrinterType;

import kotlin.Result.Failure;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PreferenceStore {
    public final android.content.SharedPreferences prefs;
    public final android.content.SharedPreferences trustPrefs;

    public PreferenceStore(android.content.Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The application context keeps the store from holding on to an Activity.
        this.prefs = context.getApplicationContext().getSharedPreferences("zenravo_pos_prefs", 0);
        this.trustPrefs = context.getApplicationContext().getSharedPreferences("zenravo_pos_ssl_trust", 0);
    }

    public final String getBaseUrl() {
        String url = prefs.getString("base_url", "");
        return url != null ? url : "";
    }

    public final PrinterConfig getPrinterConfig() {
        String json = prefs.getString("printer_config", null);
        if (json == null || StringsKt.isBlank(json)) {
            // Missing or blank JSON gives the same fallback config as malformed JSON caught at the
            // end.
            return new PrinterConfig(null, null, null, null, 0, 31);
        }
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            PrinterType type;
            {
                Object valueOf;
                try {
                    // The name must match an enum constant exactly, so an unknown or differently
                    // cased name fails and becomes NONE; a missing key also gives NONE.
                    String optString = jsonObject.optString("type", "NONE");
                    Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                    valueOf = PrinterType.valueOf(optString);
                } catch (Throwable th) {
                    valueOf = new Failure(th);
                }
                PrinterType printerType = PrinterType.NONE;
                if (valueOf instanceof Failure) {
                    valueOf = printerType;
                }
                type = (PrinterType) valueOf;
            }
            String bluetoothAddress = jsonObject.optString("bluetoothAddress", "");
            Intrinsics.checkNotNullExpressionValue(bluetoothAddress, "optString(...)");
            String bluetoothName = jsonObject.optString("bluetoothName", "");
            Intrinsics.checkNotNullExpressionValue(bluetoothName, "optString(...)");
            String ipAddress = jsonObject.optString("ipAddress", "");
            Intrinsics.checkNotNullExpressionValue(ipAddress, "optString(...)");
            int optInt = jsonObject.optInt("port", 9100);
            // Ports outside 1 to 65535 fall back to 9100: 0 and 70000 become 9100, while 9101 is
            // kept.
            return new PrinterConfig(type, bluetoothAddress, bluetoothName, ipAddress, (1 > optInt || optInt >= 65536) ? 9100 : optInt);
        } catch (Exception e) {
            return new PrinterConfig(null, null, null, null, 0, 31);
        }
    }
}
