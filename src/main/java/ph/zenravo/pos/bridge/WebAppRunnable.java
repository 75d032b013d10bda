/*
 * Dispatches one WebAppBridge UI action by kind when run: 0 opens printer settings, 1 reloads, 2
 * opens server settings, and any other value, including the 3 that goBack posts, goes back.
 */
package ph.zenravo.pos.bridge;

public final class WebAppRunnable implements Runnable {
    public final int kind;
    public final WebAppBridge bridge;

    public WebAppRunnable(WebAppBridge webAppBridge, int kind) {
        this.kind = kind;
        this.bridge = webAppBridge;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.bridge.openPrinterSettingsNow();
                return;
            case 1:
                this.bridge.reloadNow();
                return;
            case 2:
                this.bridge.openServerSettingsNow();
                return;
            default:
                this.bridge.goBackNow();
                return;
        }
    }
}
