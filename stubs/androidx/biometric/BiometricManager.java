// Stand-in for AndroidX BiometricManager: asks the platform BiometricManager (API 29+).
package androidx.biometric;

import android.content.Context;
import android.os.Build;

public final class BiometricManager {
    public static final int BIOMETRIC_SUCCESS = 0;
    public static final int BIOMETRIC_ERROR_HW_UNAVAILABLE = 1;
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = 11;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 12;

    /** The authenticator types, as bits. */
    public interface Authenticators {
        int BIOMETRIC_WEAK = 0x00FF;
    }

    private final android.hardware.biometrics.BiometricManager platform;

    private BiometricManager(android.hardware.biometrics.BiometricManager platform) {
        this.platform = platform;
    }

    public static BiometricManager from(Context context) {
        // Below API 29 this stub always answers BIOMETRIC_ERROR_NO_HARDWARE, while AndroidX checks
        // fingerprint hardware there.
        if (Build.VERSION.SDK_INT < 29) {
            return new BiometricManager(null);
        }
        return new BiometricManager(context.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    /** BIOMETRIC_SUCCESS, or why the given authenticators cannot be used now. */
    @SuppressWarnings("deprecation")
    public int canAuthenticate(int authenticators) {
        if (platform == null) {
            return BIOMETRIC_ERROR_NO_HARDWARE;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            return platform.canAuthenticate(authenticators);
        }
        // On API 29 the authenticators are ignored.
        return platform.canAuthenticate();
    }
}
