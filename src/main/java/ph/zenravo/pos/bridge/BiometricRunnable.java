/*
 * Runs one deferred BiometricBridge action chosen by kind: 0 hands text to the bridge activity's
 * runScript, and any other value passes text to startAuthentication.
 */
package ph.zenravo.pos.bridge;

public final class BiometricRunnable implements Runnable {
    public final int kind;
    public final BiometricBridge bridge;
    public final String text;

    public BiometricRunnable(BiometricBridge biometricBridge, String text, int kind) {
        this.kind = kind;
        this.bridge = biometricBridge;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.bridge.activity.runScript(this.text);
                return;
            default:
                this.bridge.startAuthentication(this.text);
                return;
        }
    }
}
