package app.tasks;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebView;

import app.printer.PrinterConfig;
import app.printer.ReceiptPrinter;

import kotlin.Result.Failure;
import kotlin.jvm.functions.Function2;

import ph.zenravo.pos.MainActivity;

/**
 * Print work, branching on kind:
 *
 *   kind 0 → (message, -) toasts the printer error on the UI thread
 *   kind 1 → (status updater, print result) hands (success, error message) to the updater on the
 *            UI thread
 *   kind 2 → (config, text) prints the text on the executor thread; a failure posts kind 0
 *   kind 3 → (config, status updater) prints a test receipt on the executor thread and posts
 *            kind 1
 *   kind 4 → (hidden WebView, job name) prints the loaded page through PrintManager and clears
 *            the print-in-progress flag
 */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Object target;
    public final Object payload;

    public ActivityTask(MainActivity activity, Object target, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        MainActivity a = activity;
        switch (kind) {
            case 0:
                a.showToast(a.getString(2131755216, (String) target));
                return;
            case 1:
                // The print result is Unit on success, or a Failure holding the error.
                String detail = "";
                boolean success = !(payload instanceof Failure);
                if (!success) {
                    Throwable testError = ((Failure) payload).exception;
                    detail = testError.getMessage() != null ? testError.getMessage() : testError.toString();
                }
                ((Function2) target).invoke(Boolean.valueOf(success), detail);
                return;
            case 2:
                Object result = new ReceiptPrinter(a).print((PrinterConfig) target, (String) payload);
                if (result instanceof Failure) {
                    Throwable printError = ((Failure) result).exception;
                    String message = printError.getMessage() != null ? printError.getMessage() : printError.toString();
                    a.runOnUiThread(new ActivityTask(a, message, null, 0));
                }
                return;
            case 3:
                String testReceipt = "TEST PRINT\nThe receipt printer is ready.\n\n";
                Object testResult = new ReceiptPrinter(a).print((PrinterConfig) target, testReceipt);
                a.runOnUiThread(new ActivityTask(a, payload, testResult, 1));
                return;
            case 4:
                WebView view = (WebView) target;
                String jobName = (String) payload;
                try {
                    PrintManager printManager = a.getSystemService(PrintManager.class);
                    if (printManager != null) {
                        PrintDocumentAdapter adapter = view.createPrintDocumentAdapter(jobName);
                        // A4 paper with no minimum margins, as for the current page.
                        PrintAttributes attributes = new PrintAttributes.Builder()
                                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                                .build();
                        printManager.print(jobName, adapter, attributes);
                    }
                } catch (Exception e) {
                    Log.w("MainActivity", "Unable to print the loaded page", e);
                    a.showToast(a.getString(2131755216, e.getMessage() != null ? e.getMessage() : e.toString()));
                } finally {
                    // The next printUrl may start once this page was handed over.
                    a.isPreparingPrint = false;
                }
                return;
            default:
                throw new IllegalStateException("Unknown ActivityTask kind " + kind);
        }
    }
}
