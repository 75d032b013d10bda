/*
 * Lets a page in a WebView ask for a biometric check through JavaScript-callable methods. A page
 * call to authenticate is posted to the UI thread. There, startAuthentication refuses pages off
 * the app host, checks that weak biometrics can be used, and shows the system prompt. Each outcome
 * that ends the flow (refusal, unavailability, success or error) goes through sendResult.
 * sendResult turns the outcome into a script and hands it to the activity to run on the UI thread.
 * Prompt callbacks run on the executor picked in the constructor.
 */
package ph.zenravo.pos.bridge;

import executor.MainThreadExecutor;

import compat.MainExecutors;

import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import kotlin.text.StringsKt;

import java.util.concurrent.Executor;

import org.json.JSONObject;

import ph.zenravo.pos.MainActivity;
import ph.zenravo.pos.R;

public final class BiometricBridge {

    final MainActivity activity;
    private final Executor executor;

    public BiometricBridge(MainActivity activity) {
        this.activity = activity;
        // Context.getMainExecutor exists only from API 28, so older versions build an executor
        // from a Handler on the activity's main looper instead; BiometricPrompt needs an executor
        // for its callbacks either way.
        this.executor = Build.VERSION.SDK_INT >= 28
            ? MainExecutors.getMainExecutor(activity)
            : new MainThreadExecutor(new Handler(activity.getMainLooper()));
    }

    @JavascriptInterface
    public final boolean isAvailable() {
        // True only when canAuthenticate returns BIOMETRIC_SUCCESS for weak biometrics; any other
        // status, such as no hardware or nothing enrolled, reads as false. Unlike authenticate,
        // this does no app-host check.
        return BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    @JavascriptInterface
    public final void authenticate() {
        // For pages that call with no arguments. In sendResult the quoted empty name is falsy in
        // JavaScript, so only window.onBiometricResult and the androidbiometric event get the
        // result.
        authenticate("");
    }

    @JavascriptInterface
    public final void authenticate(String callback) {
        // Ensure UI work runs on the main thread; bridge methods may be called from WebView threads.
        final String cb = callback != null ? callback : "";
        // Because null was turned into an empty name just above, sendResult always gets a string
        // to quote as a JavaScript literal.
        activity.runOnUiThread(() -> startAuthentication(cb));
    }

    /**
     * Runs on the UI thread. Each early return still reports through sendResult, so the page hears
     * back even when no prompt is shown.
     */
    final void startAuthentication(String callback) {
        // Refuse when the page is not on the app host.
        if (!activity.isOnAppHost()) {
            String msg = activity.getString(R.string.bridge_remote_only_toast);
            sendResult(false, msg, callback);
            return;
        }

        BiometricManager bm = BiometricManager.from(activity);
        // Checked against the same authenticator set that PromptInfo allows below, so a status
        // such as nothing enrolled is turned into a message by messageFor instead of a prompt
        // being opened.
        int can = bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        if (can != BiometricManager.BIOMETRIC_SUCCESS) {
            sendResult(false, messageFor(can), callback);
            return;
        }

        BiometricPrompt prompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                String msg = activity.getString(R.string.bridge_biometric_success);
                sendResult(true, msg, callback);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                String msg;
                // Cancel-type codes, temporary lockout, permanent lockout and no enrolled
                // biometrics get fixed messages; every other code falls through to the system's
                // own error text.
                switch (errorCode) {
                    case BiometricPrompt.ERROR_CANCELED:
                    case BiometricPrompt.ERROR_USER_CANCELED:
                    case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                        msg = "Authentication cancelled.";
                        break;
                    case BiometricPrompt.ERROR_LOCKOUT:
                        msg = "Too many attempts. Try again in a moment.";
                        break;
                    case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                        msg = "Biometric authentication is locked. Use your device PIN.";
                        break;
                    case BiometricPrompt.ERROR_NO_BIOMETRICS:
                        msg = activity.getString(R.string.bridge_biometric_not_enrolled);
                        break;
                    default:
                        // Uses the platform's error string, with the generic failure message when
                        // that string is blank.
                        msg = errString.toString();
                        if (StringsKt.isBlank(msg)) {
                            msg = activity.getString(R.string.bridge_biometric_failed);
                        }
                        break;
                }
                sendResult(false, msg, callback);
            }

            @Override
            public void onAuthenticationFailed() {
                // An unrecognised attempt sends nothing to the page; the prompt stays open, and
                // the flow ends only through success or error.
                super.onAuthenticationFailed();
            }
        });

        // With only biometric authenticators allowed, the builder needs negative button text, and
        // pressing that button arrives as ERROR_NEGATIVE_BUTTON. Turning confirmation off lets
        // passive biometrics such as face finish without an extra tap.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.bridge_biometric_title))
                .setSubtitle(activity.getString(R.string.bridge_biometric_subtitle))
                .setNegativeButtonText(activity.getString(R.string.dialog_cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .setConfirmationRequired(false)
                .build();
        prompt.authenticate(promptInfo);
    }
    /**
     * OS-prompt path: result is delivered via JS
     * {@code window[callback](success: boolean, message: string)}.
     * Always invoked on the main thread.
     */

    private final void sendResult(boolean success, String message, String callback) {
        // JSONObject.quote produces an escaped, double-quoted string, so both the callback name
        // and the message go into the script as JavaScript string literals.
        String cbLiteral = JSONObject.quote(callback);
        // The script tries three delivery routes in turn: the named window callback,
        // window.onBiometricResult, and an androidbiometric CustomEvent whose detail carries
        // success and message. Each route has its own try/catch, so a missing or throwing handler
        // does not stop the later ones. trimIndent only removes the shared leading indentation.
        String js = StringsKt.trimIndent("\n            (function() {\n              var success = " + success + ";\n              var message = " + JSONObject.quote(message) + ";\n              try {\n                if (" + cbLiteral + " && typeof window[" + cbLiteral + "] === 'function') {\n                  window[" + cbLiteral + "](success, message);\n                }\n              } catch (e) {}\n              try {\n                if (typeof window.onBiometricResult === 'function') {\n                  window.onBiometricResult(success, message);\n                }\n              } catch (e) {}\n              try {\n                window.dispatchEvent(new CustomEvent('androidbiometric', {\n                  detail: { success: success, message: message }\n                }));\n              } catch (e) {}\n            })();\n        ");
        // Posted with runOnUiThread because the activity's script runner is called from UI work.
        activity.runOnUiThread(() -> activity.runScript(js));
    }

    private final String messageFor(int canAuthenticateResult) {
        // NONE_ENROLLED gets the not-enrolled message. NO_HARDWARE, HW_UNAVAILABLE and every other
        // status get the same unavailable message.
        switch (canAuthenticateResult) {
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                String string2 = activity.getString(R.string.bridge_biometric_not_enrolled);
                return string2;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                String string3 = activity.getString(R.string.bridge_biometric_unavailable);
                return string3;
            default:
                String string4 = activity.getString(R.string.bridge_biometric_unavailable);
                return string4;
        }
    }
}
