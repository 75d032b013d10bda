/*
 * Runs one deferred PrintBridge action chosen by kind: 0 prints the current page, and any other
 * value opens the printer settings.
 */
package ph.zenravo.pos.bridge;

public final class PrintRunnable implements Runnable {
    public final int kind;
    public final PrintBridge bridge;

    public PrintRunnable(PrintBridge printBridge, int kind) {
        this.kind = kind;
        this.bridge = printBridge;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.bridge.printCurrentPageOnUi();
                return;
            default:
                this.bridge.openPrinterSettings();
                return;
        }
    }
}
