/*
 * Creates and uses Android Keystore keys for PIN and biometric checks, and limits how often
 * attempts are allowed. The keys are an HMAC-SHA256 key that signs PIN vault data and an RSA-OAEP
 * decryption key that needs user authentication. signPinVaultMac and pinKeyLevel both look up the
 * alias that makePinMacKey creates. Until that key exists, signing throws PinException and the
 * level is null. The companion holds four shared instances and a mutable lockKey.
 */
package app.biometric

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import compat.PinKeySpecHelper
import compat.SealKeyHelper
import java.security.KeyPairGenerator
import java.security.KeyStore
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

class PinKeyManager {
    companion object {
        @JvmField
        val fallbackInstance = PinKeyManager()
        @JvmField
        val notImplementedMarker = PinKeyManager()
        @JvmField
        val biometricCtx = PinKeyManager()
        @JvmField
        val deviceCtx = PinKeyManager()
        @JvmField
        var lockKey: PinLock? = null

        // Keeps the attempts of the last hour; refuses after 30 of them or within 45 s of the latest one.
        @JvmStatic
        fun recomputeBackoff(times: ArrayList<Long>, now: Long): Verdict {
            // Timestamps later than now are clamped to now, so a clock moved backward cannot leave
            // an entry newer than the current attempt.
            val t = ArrayList(times.map { minOf(it, now) })
            val pruned = t.filterTo(ArrayList()) { now - it < 3_600_000L }
            // Refusing for the count returns a wait of 0, because the next allowed time depends on
            // when older entries pass the one-hour window.
            if (pruned.size >= 30) return Verdict(false, 0L, pruned)
            val last = pruned.maxOrNull()
            // For example, with the last attempt at 100_000 and now at 120_000, the attempt is
            // refused with 25_000 ms left to wait.
            if (last != null && now - last < 45_000L) return Verdict(false, last + 45_000L - now, pruned)
            // The input list is never changed, and only an allowed attempt adds now, so the
            // returned list is the new history.
            return Verdict(true, 0L, ArrayList(pruned + now))
        }
    }

    fun signPinVaultMac(input: ByteArray): ByteArray {
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val key = (ks.getKey("dalrivik_pin_mac", null) as? SecretKey) ?: throw PinException("no pin key")
        val mac = Mac.getInstance("HmacSHA256").apply { init(key) }
        try {
            return mac.doFinal(input)
        } catch (e: Exception) {
            try { mac.reset() } catch (_: Exception) {}
            throw e
        }
    }

    // 0 = software, 1 = secure hardware, 2 = StrongBox; null without a key or for other levels.
    fun pinKeyLevel(): Int? {
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val key = ks.getKey("dalrivik_pin_mac", null) as? SecretKey ?: return null
        // The key's KeyInfo comes from the keystore's own SecretKeyFactory, which describes where
        // the key lives without exposing its bytes.
        val info = SecretKeyFactory.getInstance(key.algorithm, "AndroidKeyStore").getKeySpec(key, KeyInfo::class.java) as KeyInfo
        return when {
            // From Android 12 (S), securityLevel can tell StrongBox apart from other secure
            // hardware. Earlier versions only have isInsideSecureHardware, so they can only return
            // 1 or 0.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> when (info.securityLevel) {
                KeyProperties.SECURITY_LEVEL_STRONGBOX -> 2
                KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT, KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE -> 1
                KeyProperties.SECURITY_LEVEL_SOFTWARE -> 0
                else -> null
            }
            info.isInsideSecureHardware -> 1
            else -> 0
        }
    }

    fun makeBioSealKey() {
        // Because the key is invalidated by biometric enrollment, adding a new fingerprint or face
        // makes it unusable until it is generated again.
        val b = KeyGenParameterSpec.Builder("dalrivik_bio_seal",
            KeyProperties.PURPOSE_DECRYPT)
            .setKeySize(2048)
            .setDigests(KeyProperties.DIGEST_SHA256)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
            .setUserAuthenticationRequired(true)
            .setInvalidatedByBiometricEnrollment(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            SealKeyHelper.configureAuth(b)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Setting SHA-1 as the MGF1 digest is tried only on Android 15 and later. Any failure
            // is ignored and the key pair is still generated.
            try { b.setMgf1Digests(KeyProperties.DIGEST_SHA1) } catch (_: Exception) {}
        }
        KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            .apply { initialize(b.build()) }.generateKeyPair()
    }

    fun makePinMacKey(strongBox: Boolean, unlockedDeviceRequired: Boolean) {
        val b = KeyGenParameterSpec.Builder("dalrivik_pin_mac", KeyProperties.PURPOSE_SIGN).setKeySize(256)
        // Below Android 9 (P), both the StrongBox and unlocked-device flags are ignored and the
        // key gets default storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (strongBox) PinKeySpecHelper.setStrongBox(b)
            if (unlockedDeviceRequired) PinKeySpecHelper.requireUnlockedDevice(b)
        }
        KeyGenerator.getInstance("HmacSHA256", "AndroidKeyStore")
            .apply { init(b.build()) }.generateKey()
    }
}
