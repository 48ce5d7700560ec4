package app.biometric;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Date;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.internal.Ref;

/**
 * The biometric seal key ("dalrivik_bio_seal", made by PinKeyManager.makeBioSealKey): its decrypt
 * cipher, the prompt that unlocks it and the opening of a sealed value.
 */
public final class BiometricKeyManager {
    public static final BiometricKeyManager INSTANCE = new BiometricKeyManager();
    public static final PinKeyManager keyStoreSource = PinKeyManager.biometricCtx;
    static final String ALIAS = "dalrivik_bio_seal";

    private static KeyStore store() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore;
    }

    public static void deleteKeys() {
        try {
            store().deleteEntry(ALIAS);
        } catch (Exception e) {
            logError("not deleted", e);
        }
    }

    /** Creation time of the key in ms, or null without a key. */
    public static Long getKeyCreationTime() {
        try {
            Date date = store().getCreationDate(ALIAS);
            return date == null ? null : date.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    public static void logError(String what, Throwable e) {
        if (HaloHelper.debugLogging) {
            Log.i("dalrivik", "bio key " + what + (e == null ? "" : " " + e.getClass().getSimpleName()));
        }
    }

    /**
     * The OAEP decrypt cipher of the key and the key's state: "ok" (cipher ready), "none" (no
     * key), "invalid" (invalidated by a new enrollment) or "error".
     */
    public static Pair<Cipher, String> openDecryptCipher() {
        try {
            Key key = store().getKey(ALIAS, null);
            if (!(key instanceof PrivateKey)) {
                return new Pair<>(null, "none");
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, RsaSeal.oaepSpec);
            return new Pair<>(cipher, "ok");
        } catch (KeyPermanentlyInvalidatedException e) {
            return new Pair<>(null, "invalid");
        } catch (Exception e) {
            logError("no cipher", e);
            return new Pair<>(null, "error");
        }
    }

    /** The cipher, public key and creation time the prompt needs; a status other than "ok" ends the request. */
    public static PromptResult checkStatus(BiometricRequest request) throws Exception {
        Pair<Cipher, String> opened = openDecryptCipher();
        Cipher cipher = opened.getFirst();
        if (cipher == null) {
            return new PromptResult(opened.getSecond(), null, null, null);
        }
        return new PromptResult("ok", cipher, store().getCertificate(ALIAS).getPublicKey(), getKeyCreationTime());
    }

    /**
     * Shows the prompt with the cipher as its crypto object (UI thread). The negative button and
     * the callback share one flag, so the request has one outcome.
     */
    public static void authenticate(Activity activity, String prompt, String title, BiometricRequest request, PromptResult result, MultiCallback callback) {
        if (!"ok".equals(result.status)) {
            callback.invoke(result.status, null, null);
            return;
        }
        Executor executor = activity.getMainExecutor();
        Ref.BooleanRef done = new Ref.BooleanRef();
        BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(activity)
                .setTitle(title)
                .setSubtitle(prompt)
                .setNegativeButton(activity.getString(android.R.string.cancel), executor, new CancelClickListener(done, callback))
                .build();
        biometricPrompt.authenticate(new BiometricPrompt.CryptoObject(result.cipher), new CancellationSignal(), executor,
                new BiometricAuthCallback(result, request, executor, done, callback));
    }

    /**
     * Opens the sealed value with the unlocked cipher: "refused" when RsaSeal.verify rejects it for
     * this key, else ("ok", text, key creation time).
     */
    public final Triple<String, String, String> decrypt(PromptResult result, BiometricRequest request, Cipher cipher) throws Exception {
        if (!RsaSeal.verify(request, result.publicKey)) {
            return new Triple<>("refused", null, null);
        }
        byte[] plain = cipher.doFinal((byte[]) request.payload);
        return new Triple<>("ok", new String(plain, StandardCharsets.UTF_8), result.created == null ? null : String.valueOf(result.created));
    }
}
