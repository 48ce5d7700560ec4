package app.biometric;

import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * What BiometricKeyManager.checkStatus found before the prompt: a status ("ok" when the key's
 * decrypt cipher is ready), the cipher, the key's public half and its creation time.
 */
public final class PromptResult {
    public final String status;
    public final Cipher cipher;
    public final PublicKey publicKey;
    public final Long created;
    // Only the dead branches of TaskRunnable2 (cases 14 and 15) read these.
    public Object outputFile;
    public Object sink;

    public PromptResult(String status, Cipher cipher, PublicKey publicKey, Long created) {
        this.status = status;
        this.cipher = cipher;
        this.publicKey = publicKey;
        this.created = created;
    }

    public void onError(camera.CaptureError error) {
    }
}
