package ph.zenravo.pos.bridge;

/**
 * Kind 0 posts text as a result; every other kind starts authentication with text.
 */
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
                BiometricBridge.postResult(this.bridge, this.text);
                return;
            default:
                BiometricBridge.runAuthentication(this.bridge, this.text);
                return;
        }
    }
}
