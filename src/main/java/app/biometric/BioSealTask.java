/*
 * Does key work and posts each outcome back with runOnUiThread; the kind chosen at construction
 * picks the branch. Kind 0 checks a busy flag, parses the payload as hex and, for exactly 32
 * bytes, asks PinKeyVault for a MAC, answering with a one-entry map under e or m. Any other kind
 * drops the biometric keys, makes a new key pair under the alias dalrivik_bio_seal and seals the
 * payload with its public key, answering with the sealed string or null.
 */
package app.biometric;

import android.os.Build;

import app.dalrivik.DalrivikActivity;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Map;

import javax.crypto.Cipher;

import plugin.MethodChannel.Result;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Key work off the UI thread. Kind 0 turns a 64-digit hex key into a result map; any other
 * kind recreates the biometric key pair and seals the payload with its public key. */
public final class BioSealTask implements Runnable {
  public final int kind;
  public final String payload;
  public final DalrivikActivity activity;
  public final Result callback;

  public BioSealTask(String payload, DalrivikActivity activity, Result callback, int kind) {
    this.kind = kind;
    this.payload = payload;
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * Returns null for a null or odd-length string, or for any character that is not a hex digit in
   * either case; otherwise each pair of digits becomes one byte, high digit first, so "0aFF" gives
   * 0x0A and (byte) 0xFF, that is 10 and -1.
   */
  static byte[] fromHex(String payload) {
    byte[] bytes = null;
    if (payload != null && payload.length() % 2 == 0) {
      int n = payload.length() / 2;
      byte[] b = new byte[n];
      bytes = b;
      for (int i = 0; i < n; i++) {
        int hi = Character.digit(payload.charAt(i * 2), 16);
        int lo = Character.digit(payload.charAt(i * 2 + 1), 16);
        if (hi < 0 || lo < 0) { bytes = null; break; }
        b[i] = (byte) ((hi << 4) | lo);
      }
    }
    return bytes;
  }

  @Override public final void run() {
    final String payload = this.payload;
    final DalrivikActivity activity = this.activity;
    final Result callback = this.callback;
    switch (kind) {
      case 0: {
        Map<String, Object> map = null;
        byte[] bytes = null;
        try {
          // A true "m" preference answers busy and skips the parse; an exception while reading the
          // flag is swallowed, so the work goes ahead.
          if (PinKeyVault.prefs != null && PinKeyVault.prefs.preferences.getBoolean("m", false)) {
          map = MapsKt.mapOf(new Pair("e", "busy"));
        }
        }
        catch (Exception ignored) {}
        if (map == null) {
        bytes = fromHex(payload);
        // Only 64 hex digits pass, giving 32 bytes; 62 or 66 digits, or any non-hex character,
        // answer with e set to bad.
        if (bytes != null && bytes.length == 32) {
          Pair result = PinKeyVault.computeMacRetrying(bytes);
          byte[] mac = (byte[]) result.getFirst();
          String err = (String) result.getSecond();
          // The pair holds the MAC first, or null first with the error text second.
          map = mac == null
              ? MapsKt.mapOf(new Pair("e", err))
              : MapsKt.mapOf(new Pair("m", PinKeyVault.toHex(mac)));
        } else {
          map = MapsKt.mapOf(new Pair("e", "bad"));
        }
        }
        activity.runOnUiThread(new MapDelivery(callback, map, 1));
        return;
      }
      default: {
        String sealed = null;
        // Below Android P nothing runs and sealed stays null, so the callback gets a null success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) try {
          // Old keys are deleted before the new pair is made, and the catch deletes them again
          // after any failure.
          BiometricKeyManager.deleteKeys();
          BiometricKeyManager.keyStoreSource.makeBioSealKey();
          KeyStore publicStore = KeyStore.getInstance("AndroidKeyStore");
          publicStore.load(null);
          Certificate certificate = publicStore.getCertificate("dalrivik_bio_seal");
          PublicKey cert = certificate != null ? certificate.getPublicKey() : null;
          if (cert == null) throw new IllegalStateException("no public key");
          KeyStore privateStore = KeyStore.getInstance("AndroidKeyStore");
          privateStore.load(null);
          Key stored = privateStore.getKey("dalrivik_bio_seal", null);
          PrivateKey key = stored instanceof PrivateKey ? (PrivateKey) stored : null;
          if (key == null) throw new IllegalStateException("no private key");
          // Building and initialising a decrypt cipher with the private key runs before sealing;
          // if either step throws, control goes to the catch and a null sealed value is sent.
          Cipher cipher =
              Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
          cipher.init(Cipher.DECRYPT_MODE, key, RsaSeal.oaepSpec);
          sealed = RsaSeal.seal(RsaSeal.importPublicKey(cert), payload);
        } catch (Exception e) {
          BiometricKeyManager.logError("not made", e);
          BiometricKeyManager.deleteKeys();
        }
        activity.runOnUiThread(new StringDelivery(callback, sealed, 0));
        return;
      }
    }
  }
}
