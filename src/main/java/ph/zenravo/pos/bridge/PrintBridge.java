/*
 * Lets a WebView page drive printing through JavaScript-callable methods. The page can read the
 * stored printer config, open the printer dialog, print the current page through the system print
 * service, print another URL from a hidden WebView, list bonded Bluetooth printers, or send text
 * or a receipt for the activity's printText. Calls that act or list printers are refused with a
 * toast unless the page is on the app host. The exception is printUrl, which instead checks the
 * target URL's host against the configured base URL. UI work is posted with runOnUiThread, and the
 * posted code checks again before acting. printReceipt turns loosely keyed receipt JSON into
 * fixed-width text.
 */
package ph.zenravo.pos.bridge;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.ui.settings.WebViewHolder;

import app.printer.BluetoothPrinterInfo;

import app.util.ViewUtils;

import app.pos.ReceiptWebViewClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.url.UrlPatterns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.zenravo.pos.MainActivity;
import ph.zenravo.pos.R;

public final class PrintBridge {

    private final MainActivity activity;

    public PrintBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final boolean isConfigured() {
        // Neither this nor getPrinterConfig checks the host, so any loaded page can read whether
        // the stored config is valid and its JSON form.
        return activity.getPrefs().getPrinterConfig().isValid();
    }

    @JavascriptInterface
    public final String getPrinterConfig() {
        return activity.getPrefs().getPrinterConfig().toJson();
    }

    @JavascriptInterface
    public final void openPrinterSettings() {
        // Refused pages get a toast and no dialog; allowed calls open the dialog on the UI thread.
        if (!activity.isOnAppHost()) {
            MainActivity mainActivity = activity;
            String string = mainActivity.getString(R.string.bridge_remote_only_toast);
            mainActivity.showToast(string);
        } else {
            activity.runOnUiThread(() -> activity.showPrinterDialog());
        }
    }

    @JavascriptInterface
    public final void printCurrentPage() {
        if (!activity.isOnAppHost()) {
            MainActivity mainActivity = activity;
            String string = mainActivity.getString(R.string.bridge_remote_only_toast);
            mainActivity.showToast(string);
        } else {
            // The actual printing happens later on the UI thread, where the host is checked again.
            activity.runOnUiThread(() -> printCurrentPageOnUi());
        }
    }

    void printCurrentPageOnUi() {
        MainActivity mainActivity = activity;
        // Checked again because the page may have navigated between the JavaScript call and this
        // posted work.
        if (!mainActivity.isOnAppHost()) {
            mainActivity.showToastResource(R.string.bridge_remote_only_toast);
        } else {
            PrintManager printManager = mainActivity.getSystemService(PrintManager.class);
            // When no PrintManager is available, nothing is printed and no message is shown.
            if (printManager != null) {
                String jobName = mainActivity.getString(2131755208);
                WebViewHolder binding = mainActivity.binding;
                // The adapter comes from the main WebView, so the job prints whatever page it is
                // showing right now.
                PrintDocumentAdapter adapter = binding.webView.createPrintDocumentAdapter(jobName);
                // Asks for A4 with no minimum margins; the system print dialog can still change
                // these.
                PrintAttributes attributes = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build();
                printManager.print(jobName, adapter, attributes);
            }
        }
    }

    @JavascriptInterface
    public final void printText(String text) {
        // A null or blank text returns silently, before any host check or toast.
        if (text != null && !StringsKt.isBlank(text)) {
            if (!activity.isOnAppHost()) {
                MainActivity mainActivity = activity;
                String string = mainActivity.getString(R.string.bridge_remote_only_toast);
                mainActivity.showToast(string);
                return;
            }
            activity.printText(text);
        }
    }

    @JavascriptInterface
    public final void printUrl(String url) {
        if (url != null && !StringsKt.isBlank(url)) {
            MainActivity mainActivity = activity;
            // Checks the host of the requested URL against the configured base URL, not the
            // current page's host. A page on the app host still cannot print a URL from another
            // host.
            boolean allowed = UrlPatterns.matchesHost(url, mainActivity.getPrefs().getBaseUrl());
            if (!allowed) {
                MainActivity mainActivity2 = activity;
                String string = mainActivity2.getString(R.string.bridge_remote_only_toast);
                mainActivity2.showToast(string);
                return;
            }
            activity.runOnUiThread(() -> printUrlOnUi(url));
        }
    }

    // Loads the page into a hidden WebView whose client prints it once loaded.
    private void printUrlOnUi(String url) {
        MainActivity mainActivity = activity;
        // The URL's host is checked again when the posted work runs, before any WebView is
        // created.
        if (!UrlPatterns.matchesHost(url, mainActivity.getPrefs().getBaseUrl())) {
            mainActivity.showToastResource(R.string.bridge_remote_only_toast);
        } else if (mainActivity.isPreparingPrint) {
            mainActivity.showToast("A print job is already being prepared.");
        } else {
            mainActivity.isPreparingPrint = true;
            String jobName = mainActivity.getString(2131755209);
            // The hidden WebView gets JavaScript, DOM storage and database support plus
            // wide-viewport overview layout, so script-built receipt pages can render.
            WebView view = new WebView(mainActivity);
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setDomStorageEnabled(true);
            view.getSettings().setDatabaseEnabled(true);
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            WebSettings settings = view.getSettings();
            // Copies the main WebView's user agent, so the server sees the same client string for
            // the print page.
            settings.setUserAgentString(mainActivity.binding.webView.getSettings().getUserAgentString());
            // -1 is opaque white as an ARGB int, so the rendered page has a white background
            // instead of a transparent one.
            view.setBackgroundColor(-1);
            view.setWebViewClient(new ReceiptWebViewClient(mainActivity, jobName));
            WebView previous = mainActivity.webView;
            // A print WebView from an earlier request is taken out of the container and destroyed
            // before it is replaced.
            if (previous != null) {
                mainActivity.binding.printContainer.removeView(previous);
                previous.destroy();
            }
            mainActivity.webView = view;
            // Empties the container so that the new WebView is its only child.
            mainActivity.binding.printContainer.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mainActivity.binding.printContainer.addView(view, params);
            view.loadUrl(url);
        }
    }

    @JavascriptInterface
    public final String listBluetoothPrinters() throws JSONException {
        // Each bonded printer becomes {"name","address"}. With no printers the result is "[]".
        // Off the app host the call is refused with a toast and gets "[]".
        if (!activity.isOnAppHost()) {
            MainActivity mainActivity = activity;
            String string = mainActivity.getString(R.string.bridge_remote_only_toast);
            mainActivity.showToast(string);
            return "[]";
        }
        // The JSON keys come straight from each BluetoothPrinterInfo's name and address fields.
        List printers = activity.listBondedPrinters();
        JSONArray array = new JSONArray();

        Iterator it = printers.iterator();
        while (it.hasNext()) {
            BluetoothPrinterInfo printer = (BluetoothPrinterInfo) it.next();
            JSONObject obj = new JSONObject().put("name", printer.name).put("address", printer.address);
            array.put(obj);
        }
        String jSONArray = array.toString();
        return jSONArray;
    }

    @JavascriptInterface
    public final void printReceipt(String jsonBody) {
        String strBuild;
        // A null or blank body is ignored silently, before the host check.
        if (jsonBody != null && !StringsKt.isBlank(jsonBody)) {
            if (!activity.isOnAppHost()) {
                MainActivity mainActivity = activity;
                String string = mainActivity.getString(R.string.bridge_remote_only_toast);
                mainActivity.showToast(string);
                return;
            }
            JSONObject data;
            try {
                // Any parse failure falls back to printing the raw body as text, so non-JSON input
                // still prints.
                data = new JSONObject(jsonBody);
            } catch (Exception unused) {
                // Not JSON: print the body as plain text.
                activity.printText(jsonBody);
                return;
            }
            StringBuilder b = new StringBuilder();
            // Each receipt field is looked up under several alternative key spellings. The store
            // name is the only header field with a fixed fallback; the other header lines print
            // only when found.
            String storeName = ViewUtils.getFirstString(data, "store_name", "storeName", "store");
            if (storeName == null) {
                storeName = "MAPLE STREET KITCHEN";
            }
            String tagline = ViewUtils.getFirstString(data, "store_tagline", "tagline");
            String address = ViewUtils.getFirstString(data, "store_address", "address");
            String phone = ViewUtils.getFirstString(data, "store_phone", "phone");
            String hours = ViewUtils.getFirstString(data, "store_hours", "hours");
            b.append(ViewUtils.centerText(storeName));
            b.append('\n');
            if (tagline != null) {
                // Locale.US keeps upper-casing the same on every device locale, so rules such as
                // Turkish dotted-i casing do not change the output.
                Locale locale = Locale.US;
                String upperCase = tagline.toUpperCase(locale);
                b.append(ViewUtils.centerText(upperCase));
                b.append('\n');
            }
            if (address != null) {
                b.append(ViewUtils.centerText(address));
                b.append('\n');
            }
            if (phone != null) {
                b.append(ViewUtils.centerText(phone));
                b.append('\n');
            }
            if (hours != null) {
                b.append(ViewUtils.centerText(hours));
                b.append('\n');
            }
            b.append(ViewUtils.dashLine());
            b.append('\n');
            // Order details are written as label/value lines through padLine and appear only when
            // present. The order type is upper-cased like the tagline.
            String orderNo = ViewUtils.getFirstString(data, "order_no", "orderNo", "order_number");
            if (orderNo != null) {
                b.append(ViewUtils.padLine("Order", orderNo));
                b.append('\n');
            }
            String createdAt = ViewUtils.getFirstString(data, "date", "created_at", "createdAt");
            if (createdAt != null) {
                b.append(ViewUtils.padLine("Date", createdAt));
                b.append('\n');
            }
            String orderType = ViewUtils.getFirstString(data, "order_type", "orderType", "type");
            if (orderType != null) {
                Locale locale2 = Locale.US;
                String upperCase2 = orderType.toUpperCase(locale2);
                b.append(ViewUtils.padLine("Type", upperCase2));
                b.append('\n');
            }
            String tableNo = ViewUtils.getFirstString(data, "table_no", "tableNo", "table");
            if (tableNo != null) {
                b.append(ViewUtils.padLine("Table", tableNo));
                b.append('\n');
            }
            String cashier = ViewUtils.getFirstString(data, "cashier", "cashier_name", "cashierName");
            if (cashier != null) {
                b.append(ViewUtils.padLine("Cashier", cashier));
                b.append('\n');
            }
            String customer = ViewUtils.getFirstString(data, "customer_name", "customerName", "customer");
            if (customer != null) {
                b.append(ViewUtils.padLine("Customer", customer));
                b.append('\n');
            }
            String deliveryAddr = ViewUtils.getFirstString(data, "delivery_address", "deliveryAddress");
            if (deliveryAddr != null) {
                // The delivery address is not padded; it is written as one prefixed line of any
                // length.
                b.append("Deliver to: ".concat(deliveryAddr));
                b.append('\n');
            }
            b.append(ViewUtils.dashLine());
            b.append('\n');
            // Line items are read from "items", or from "order_items" when "items" is missing or
            // not an array.
            JSONArray items = data.optJSONArray("items");
            if (items == null) {
                items = data.optJSONArray("order_items");
            }
            if (items != null && items.length() > 0) {
                int count = items.length();
                for (int i = 0; i < count; i++) {
                    JSONObject opt = items.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, with no output and no error.
                    if (opt != null) {
                        // The quantity comes from "qty", then "quantity", then 1. Anything below 1
                        // becomes 1, so 0 or -3 prints as "1x".
                        int qty = opt.optInt("qty", opt.optInt("quantity", 1));
                        if (qty < 1) {
                            qty = 1;
                        }
                        String name = ViewUtils.getFirstString(opt, "name", "product_name", "productName", "product", "item");
                        if (name == null) {
                            name = "Item";
                        }
                        Double firstDouble = ViewUtils.getFirstDouble(opt, "total", "line_total", "lineTotal", "amount", "price");
                        double dTotal = firstDouble != null ? firstDouble.doubleValue() : 0.0d;
                        // When none of the line-total keys is present, the number read is taken as
                        // a unit price and multiplied by the quantity. For example, price 45.5
                        // with qty 2 gives 91.0, while total 91 with qty 2 stays 91.
                        if (!opt.has("total") && !opt.has("line_total") && !opt.has("lineTotal") && !opt.has("amount")) {
                            dTotal *= qty;
                        }
                        String str = qty + "x ";
                        String amt = ViewUtils.formatAmount(dTotal);
                        // Room for the name on a line: 41 minus the formatted amount and the "Nx "
                        // prefix, but never under 8. For "2x " and a 6-character amount that is 41
                        // - 6 - 3 = 32; a very long amount still leaves 8.
                        int iMax = Math.max(8, (41 - amt.length()) - str.length());
                        List lines = new ArrayList();
                        // A blank name still gives one empty line, so the quantity prefix and the
                        // amount are printed.
                        if (StringsKt.isBlank(name)) {
                            lines.add("");
                        } else {
                            // Split the name into words on single spaces, keeping empty words.
                            String[] delimiters = {" "};
                            String delimiter = delimiters[0];
                            List words;
                            if (delimiter.length() == 0) {
                                words = StringsKt.split(name, delimiters, false, 0);
                            } else {
                                int index = StringsKt.indexOf(name, delimiter, 0, false);
                                if (index != -1) {
                                    ArrayList parts = new ArrayList<>(10);
                                    words = parts;
                                    int start = 0;
                                    do {
                                        parts.add(name.subSequence(start, index).toString());
                                        start = delimiter.length() + index;
                                        index = StringsKt.indexOf(name, delimiter, start, false);
                                    } while (index != -1);
                                    parts.add(name.subSequence(start, name.length()).toString());
                                } else {
                                    words = CollectionsKt.listOf(name.toString());
                                }
                            }
                            StringBuilder curr = new StringBuilder();
                            Iterator wordIter = words.iterator();
                            while (wordIter.hasNext()) {
                                Object wordRaw = wordIter.next();
                                String word = (String) wordRaw;
                                // The first word of each line is always taken, even if it is
                                // longer than the limit, so a single long word can overflow the
                                // width. Later words join with a space only while the line stays
                                // within iMax; otherwise the line is flushed and the word starts a
                                // new one.
                                if (curr.length() == 0) {
                                    curr.append(word);
                                } else if (curr.length() + 1 + word.length() <= iMax) {
                                    curr.append(' ');
                                    curr.append(word);
                                } else {
                                    String string = curr.toString();
                                    lines.add(string);
                                    curr = new StringBuilder(word);
                                }
                            }
                            if (curr.length() > 0) {
                                String string2 = curr.toString();
                                lines.add(string2);
                            }
                            if (lines.isEmpty()) {
                                lines.add("");
                            }
                        }
                        StringBuilder sb = new StringBuilder();
                        Iterator itNext = lines.iterator();
                        int idx0 = 0;
                        while (itNext.hasNext()) {
                            Object next = itNext.next();
                            int idx = idx0 + 1;
                            if (idx0 < 0) {
                                throw new ArithmeticException("Index overflow has happened.");
                            }
                            String strE = (String) next;
                            // Only the first line carries the "Nx " prefix. Continuation lines are
                            // indented three spaces to sit under the name.
                            if (idx0 == 0) {
                                strE = str + strE;
                            } else {
                                strE = "   " + strE;
                            }
                            // The amount is padded onto the last line only. For a one-line item,
                            // that line carries both the prefix and the amount; for "Chicken
                            // Adobo" split in two, "2x Chicken" comes first and "   Adobo" carries
                            // the amount.
                            if (idx0 == lines.size() - 1) {
                                sb.append(ViewUtils.padLine(strE, amt));
                                sb.append('\n');
                            } else {
                                sb.append(strE);
                                sb.append('\n');
                            }
                            idx0 = idx;
                        }
                        String string3 = sb.toString();
                        b.append(string3);
                    }
                }
            } else {
                // An empty or missing item list prints a placeholder line instead of leaving the
                // section blank.
                b.append("(no line items supplied)\n");
            }
            b.append(ViewUtils.dashLine());
            b.append('\n');
            // Totals print only for keys that are present. Subtotal, total, tendered and change
            // are printed as given; they are not computed from the items.
            Double firstDouble2 = ViewUtils.getFirstDouble(data, "subtotal", "sub_total", "subTotal");
            if (firstDouble2 != null) {
                double val = firstDouble2.doubleValue();
                b.append(ViewUtils.padLine("Subtotal", ViewUtils.formatAmount(val)));
                b.append('\n');
            }
            Double firstDouble3 = ViewUtils.getFirstDouble(data, "discount", "discount_total", "discountTotal");
            if (firstDouble3 != null) {
                double d = firstDouble3.doubleValue();
                // A discount of zero or less is left out; a positive one prints with a leading
                // minus sign.
                if (d > 0.0d) {
                    b.append(ViewUtils.padLine("Discount", "-".concat(ViewUtils.formatAmount(d))));
                    b.append('\n');
                }
            }
            Double firstDouble4 = ViewUtils.getFirstDouble(data, "total", "total_amount", "totalAmount", "grand_total");
            if (firstDouble4 != null) {
                double d2 = firstDouble4.doubleValue();
                b.append(ViewUtils.padLine("TOTAL", ViewUtils.formatAmount(d2)));
                b.append('\n');
            }
            String paymentMethod = ViewUtils.getFirstString(data, "payment_method", "paymentMethod");
            if (paymentMethod != null) {
                Locale locale3 = Locale.US;
                String upperCase3 = paymentMethod.toUpperCase(locale3);
                b.append(ViewUtils.padLine("Payment", upperCase3));
                b.append('\n');
            }
            Double firstDouble5 = ViewUtils.getFirstDouble(data, "amount_tendered", "amountTendered", "tendered", "cash_received");
            if (firstDouble5 != null) {
                double d3 = firstDouble5.doubleValue();
                b.append(ViewUtils.padLine("Tendered", ViewUtils.formatAmount(d3)));
                b.append('\n');
            }
            Double firstDouble6 = ViewUtils.getFirstDouble(data, "change", "change_due", "changeDue");
            if (firstDouble6 != null) {
                double d4 = firstDouble6.doubleValue();
                b.append(ViewUtils.padLine("Change", ViewUtils.formatAmount(d4)));
                b.append('\n');
            }
            b.append(ViewUtils.dashLine());
            b.append('\n');
            b.append(ViewUtils.centerText("Thank you!"));
            b.append('\n');
            b.append(ViewUtils.centerText("Please come again."));
            // A second newline leaves one blank line after the closing message.
            b.append("\n\n");
            strBuild = b.toString();
            // The finished fixed-width text goes through the same printText path as plain-text
            // prints.
            activity.printText(strBuild);
        }
    }
}
