/*
 * Receives the platform biometric prompt's outcome and turns it into one report through a
 * MultiCallback guarded by a shared completion flag. An error is mapped to a status string and
 * reported directly with two null values. A success hands the result's cipher to a TaskRunnable on
 * a new thread, together with the same flag, callback and executor.
 */
package app.biometric;

import android.hardware.biometrics.BiometricPrompt;

import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final Ref.BooleanRef completion;
    public final Executor executor;
    public final PromptResult owner;
    public final MultiCallback callback;
    public final BiometricRequest state;

    public BiometricAuthCallback(PromptResult authentication, BiometricRequest biometricRequest, Executor executor, Ref.BooleanRef completion, MultiCallback encodeCallback) {
        super();
        this.owner = authentication;
        this.state = biometricRequest;
        this.executor = executor;
        this.completion = completion;
        this.callback = encodeCallback;
    }

    public final void onAuthenticationError(int errorCode, CharSequence message) {
        OAEPParameterSpec spec = RsaSeal.oaepSpec;
        // Lockout and permanent lockout are reported as "lockout"; every other error as "cancel".
        String status = errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT || errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT ? "lockout" : "cancel";
        Ref.BooleanRef completion = this.completion;
        // The flag is shared with the task started on success, so whichever path sets it first
        // reports and any later error is dropped.
        if (completion.element) {
            return;
        }
        completion.element = true;
        this.callback.invoke(status, null, null);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult r) {
        Intrinsics.checkNotNullParameter(r, "r");
        BiometricPrompt.CryptoObject cryptoObject = r.getCryptoObject();
        Cipher cipher = cryptoObject != null ? cryptoObject.getCipher() : null;
        // The cipher is null when the result carries no crypto object; the work runs off the
        // callback thread.
        new Thread(new TaskRunnable(this.owner, this.state, cipher, this.executor, this.completion, this.callback)).start();
    }
}
