// Stand-in for AndroidX BiometricPrompt: shows the platform BiometricPrompt (API 29+) and reports
// to an AuthenticationCallback on the given executor.
package androidx.biometric;

import android.app.Activity;
import android.os.Build;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public final class BiometricPrompt {
    public static final int ERROR_CANCELED = 5;
    public static final int ERROR_LOCKOUT = 7;
    public static final int ERROR_LOCKOUT_PERMANENT = 9;
    public static final int ERROR_USER_CANCELED = 10;
    public static final int ERROR_NO_BIOMETRICS = 11;
    public static final int ERROR_NEGATIVE_BUTTON = 13;
    private static final int ERROR_HW_UNAVAILABLE = 1;

    private final Activity activity;
    private final Executor executor;
    private final AuthenticationCallback callback;

    public BiometricPrompt(Activity activity, Executor executor, AuthenticationCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    public void authenticate(PromptInfo info) {
        // Below API 29 this stub only reports ERROR_HW_UNAVAILABLE through the executor, while
        // AndroidX shows its own fingerprint dialog.
        if (Build.VERSION.SDK_INT < 29) {
            executor.execute(() -> callback.onAuthenticationError(ERROR_HW_UNAVAILABLE, "Biometric prompt needs Android 10"));
            return;
        }
        android.hardware.biometrics.BiometricPrompt.Builder builder =
                new android.hardware.biometrics.BiometricPrompt.Builder(activity).setTitle(info.title);
        if (info.subtitle != null) {
            builder.setSubtitle(info.subtitle);
        }
        // The negative button is set even when its text is null or empty, whereas AndroidX sets it
        // only for non-empty text.
        builder.setNegativeButton(info.negativeButtonText, executor,
                (dialog, which) -> callback.onAuthenticationError(ERROR_NEGATIVE_BUTTON, info.negativeButtonText));
        builder.setConfirmationRequired(info.confirmationRequired);
        if (Build.VERSION.SDK_INT >= 30) {
            builder.setAllowedAuthenticators(info.allowedAuthenticators);
        }
        // The CancellationSignal is not kept and there is no cancelAuthentication, so a shown
        // prompt cannot be cancelled through this class, unlike AndroidX.
        builder.build().authenticate(new CancellationSignal(), executor,
                new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                        // The result carries no CryptoObject or authentication type, unlike the
                        // AndroidX one.
                        callback.onAuthenticationSucceeded(new AuthenticationResult());
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                });
    }

    /** Receives the outcome; each method does nothing unless overridden. */
    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }

    /** A successful authentication. */
    public static final class AuthenticationResult {
        AuthenticationResult() {
        }
    }

    /** What the prompt shows and which authenticators it accepts. */
    public static final class PromptInfo {
        final CharSequence title;
        final CharSequence subtitle;
        final CharSequence negativeButtonText;
        final int allowedAuthenticators;
        final boolean confirmationRequired;

        PromptInfo(Builder builder) {
            this.title = builder.title;
            this.subtitle = builder.subtitle;
            this.negativeButtonText = builder.negativeButtonText;
            this.allowedAuthenticators = builder.allowedAuthenticators;
            this.confirmationRequired = builder.confirmationRequired;
        }

        public static final class Builder {
            private static final int DEVICE_CREDENTIAL = 0x8000;

            private CharSequence title;
            private CharSequence subtitle;
            private CharSequence negativeButtonText;
            private int allowedAuthenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK;
            private boolean confirmationRequired = true;

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setSubtitle(CharSequence subtitle) {
                this.subtitle = subtitle;
                return this;
            }

            public Builder setNegativeButtonText(CharSequence negativeButtonText) {
                this.negativeButtonText = negativeButtonText;
                return this;
            }

            public Builder setAllowedAuthenticators(int allowedAuthenticators) {
                this.allowedAuthenticators = allowedAuthenticators;
                return this;
            }

            public Builder setConfirmationRequired(boolean confirmationRequired) {
                this.confirmationRequired = confirmationRequired;
                return this;
            }

            public PromptInfo build() {
                if (title == null || title.length() == 0) {
                    throw new IllegalArgumentException("Title must be set and non-empty.");
                }
                boolean credentialAllowed = (allowedAuthenticators & DEVICE_CREDENTIAL) != 0;
                if (!credentialAllowed && (negativeButtonText == null || negativeButtonText.length() == 0)) {
                    throw new IllegalArgumentException("Negative text must be set and non-empty.");
                }
                // Unlike AndroidX, build does not reject negative text combined with device
                // credential, nor unsupported authenticator combinations.
                return new PromptInfo(this);
            }
        }
    }
}
