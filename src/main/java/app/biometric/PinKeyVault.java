/*
 * Guards a MAC key held in the Android keystore under the alias dalrivik_pin_mac, alongside a
 * preferences store, and reports on both. computeMac asks keyManager to sign an input and sorts
 * the outcome into ok, bad, locked, gone or busy. computeMacRetrying runs a task on a daemon
 * thread under a 10-second deadline and retries, and selfTest builds on it to check the MAC
 * behaves consistently. readStatus merges key presence, stored preferences, sentinelSource and
 * sdkVersion into a short-keyed map. Collaborators sit in volatile static fields; the static block
 * sets their defaults.
 */
package app.biometric;

import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyStoreException;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Log;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.camera.compat.PreferencesWrapper;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;

public final class PinKeyVault {
    /**
     * May be null; every use checks it and falls back to defaults.
     */
    public static volatile PreferencesWrapper prefs;
    /**
     * Kept apart from Build.VERSION.SDK_INT: it is reported as v and decides whether a locked
     * answer is retried, while other version checks read Build directly.
     */
    public static volatile int sdkVersion;
    public static volatile Function0 sentinelSource;
    public static volatile NanoTimeSource timeSource;
    public static volatile Sleeper sleeper;
    public static final PinKeyVault INSTANCE = new PinKeyVault();
    public static final byte[] kcvSeed = "dalrivik pin kcv v3".getBytes(Charsets.US_ASCII);
    /**
     * Every keystore signing and level query goes through this field.
     */
    public static volatile PinKeyManager keyManager = PinKeyManager.fallbackInstance;

    /**
     * Returns a pair of MAC bytes (or null) and a status word; only ok carries bytes.
     */
    public static Pair computeMac(byte[] input) {
        try {
            byte[] mac = keyManager.signPinVaultMac(input);
            // An accepted MAC is exactly 32 bytes, not all zero and not equal to the input; e.g.
            // 32 zero bytes finish the loop without returning and fall through to bad.
            if (mac.length == 32) {
                // an all-zero answer or an echo of the input is not accepted
                for (byte value : mac) {
                    if (value != 0) {
                        if (!Arrays.equals(mac, input)) {
                            return new Pair(mac, "ok");
                        }
                        // The first nonzero byte settles the check, so reaching here means the MAC
                        // echoed the input.
                        break;
                    }
                }
            }
            logFailure("odd answer", null);
            return new Pair(null, "bad");
        } catch (Exception e) {
            String status = null;
            Throwable cause = e;
            int depth = 0;
            // Looks at most 8 links down the cause chain for UserNotAuthenticatedException or, on
            // API 33 and later, a KeyStoreException whose numeric code is 2; either makes the
            // status locked.
            while (cause != null && depth < 8) {
                if (cause instanceof UserNotAuthenticatedException || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && cause instanceof KeyStoreException && ((KeyStoreException) cause).getNumericErrorCode() == 2) {
                    status = "locked";
                    break;
                }
                cause = cause.getCause();
                depth++;
            }
            if (status == null) {
                // Any other failure is gone only when isKeyGone confirms it, which can sleep a
                // second; otherwise it is busy.
                status = isKeyGone() ? "gone" : "busy";
            }
            logFailure(status, e);
            return new Pair(null, status);
        }
    }

    /**
     * Removes the key entry; every failure is ignored.
     */
    public static void deleteKey() {
        try {
            // A null keyManager throws here and is swallowed by the catch.
            keyManager.getClass();
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore has to be loaded, with null, before its entries can be used.
            store.load(null);
            store.deleteEntry("dalrivik_pin_mac");
        } catch (Exception unused) {
        }
    }

    /**
     * True only when hasKey says FALSE, then after a one-second pause pinKeyLevel returns null
     * without throwing, and hasKey says FALSE again; a null from hasKey or any throw counts as not
     * gone.
     */
    public static boolean isKeyGone() {
        if (!Intrinsics.areEqual(hasKey(), Boolean.FALSE)) {
            return false;
        }
        // check again after a pause before treating the key as gone
        sleeper.sleep(1000L);
        try {
            if (keyManager.pinKeyLevel() != null) {
                return false;
            }
        } catch (Exception unused) {
            return false;
        }
        return Intrinsics.areEqual(hasKey(), Boolean.FALSE);
    }

    /**
     * Three-way answer: TRUE or FALSE from the keystore, or null when the keystore cannot be read.
     */
    public static Boolean hasKey() {
        try {
            keyManager.getClass();
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            return Boolean.valueOf(store.containsAlias("dalrivik_pin_mac"));
        } catch (Exception unused) {
            return null;
        }
    }

    public static String toHex(byte[] b) {
        Intrinsics.checkNotNullParameter(b, "b");
        // Each byte becomes two lowercase digits; masking with 255 keeps negative bytes in range,
        // e.g. -91 (0xA5) gives 165 >> 4 = 10, so a, and 165 & 15 = 5, so a5.
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte value : b) {
            sb.append("0123456789abcdef".charAt((value & 255) >> 4));
            sb.append("0123456789abcdef".charAt(value & 15));
        }
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }

    /**
     * Synchronized on INSTANCE; deletes the key, then wipes every preference with commit, which
     * writes before returning; failures are ignored.
     */
    public final synchronized void clear() {
        deleteKey();
        try {
            PreferencesWrapper holder = prefs;
            if (holder != null) {
                holder.preferences.edit().clear().commit();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Builds the status map with k for key presence, u and l as stored or derived values, s from
     * sentinelSource and v from sdkVersion, or only e set to busy when the key state cannot be
     * settled.
     */
    public static Map readStatus() {
        Integer zero = Integer.valueOf(0);
        boolean forced = false;
        try {
            PreferencesWrapper holder = prefs;
            forced = holder != null && holder.preferences.getBoolean("m", false);
        } catch (Exception unused) {
        }
        // When preference m is true the key is reported absent with zero values, without touching
        // the keystore.
        if (forced) {
            return MapsKt.mapOf(new Pair[]{new Pair("k", Boolean.FALSE), new Pair("u", zero), new Pair("l", zero), new Pair("s", sentinelSource.invoke()), new Pair("v", Integer.valueOf(sdkVersion))});
        }
        Boolean present = hasKey();
        if (present == null) {
            return MapsKt.mapOf(new Pair("e", "busy"));
        }
        boolean hasKey = present.booleanValue();
        // A missing key while the stored device fingerprint still matches is reported absent with
        // n set to true, skipping the slower gone check.
        if (!hasKey && fingerprintMatches()) {
            return MapsKt.mapOf(new Pair[]{new Pair("k", Boolean.FALSE), new Pair("u", zero), new Pair("l", zero), new Pair("s", sentinelSource.invoke()), new Pair("v", Integer.valueOf(sdkVersion)), new Pair("n", Boolean.TRUE)});
        }
        // A missing key not confirmed gone is looked up once more; if still missing or unreadable
        // the answer is busy. A confirmed gone key falls through with k false and zeros.
        if (!hasKey && !isKeyGone()) {
            Boolean again = hasKey();
            if (again == null) {
                return MapsKt.mapOf(new Pair("e", "busy"));
            }
            hasKey = again.booleanValue();
            if (!hasKey) {
                return MapsKt.mapOf(new Pair("e", "busy"));
            }
        }
        PreferencesWrapper holder = prefs;
        Pair stored = null;
        if (holder != null) {
            SharedPreferences preferences = holder.preferences;
            // Stored values are used only when l has been saved; u then defaults to 0 if absent.
            if (preferences.contains("l")) {
                stored = new Pair(Integer.valueOf(preferences.getInt("u", 0)), Integer.valueOf(preferences.getInt("l", 0)));
            }
        }
        int level;
        // With a key, l comes from preferences first, then from keyManager.pinKeyLevel, then 0 on
        // null or error; e.g. no stored l and a level of 2 from the manager yields l 2 and u 0.
        if (hasKey) {
            if (stored != null) {
                level = ((Number) stored.getSecond()).intValue();
            } else {
                try {
                    Integer keyProtectionLevel = keyManager.pinKeyLevel();
                    level = keyProtectionLevel != null ? keyProtectionLevel.intValue() : 0;
                } catch (Exception unused) {
                    level = 0;
                }
            }
        } else {
            level = 0;
        }
        int uValue = hasKey && stored != null ? ((Number) stored.getFirst()).intValue() : 0;
        Pair[] entries = new Pair[5];
        entries[0] = new Pair("k", Boolean.valueOf(hasKey));
        entries[1] = new Pair("u", Integer.valueOf(uValue));
        entries[2] = new Pair("l", Integer.valueOf(level));
        entries[3] = new Pair("s", sentinelSource.invoke());
        entries[4] = new Pair("v", Integer.valueOf(sdkVersion));
        return MapsKt.mapOf(entries);
    }

    /**
     * True only when preference s is true and the stored f string equals Build.FINGERPRINT (null
     * read as empty); a missing f reads as null and never matches.
     */
    public static boolean fingerprintMatches() {
        boolean matches = false;
        try {
            PreferencesWrapper holder = prefs;
            if (holder != null) {
                SharedPreferences preferences = holder.preferences;
                if (preferences.getBoolean("s", false)) {
                    String stored = preferences.getString("f", null);
                    String fingerprint = Build.FINGERPRINT;
                    if (Intrinsics.areEqual(stored, fingerprint == null ? "" : fingerprint)) {
                        matches = true;
                    }
                }
            }
        } catch (Exception unused) {
        }
        return matches;
    }

    // checks that the MAC is deterministic and input-dependent; returns the slowest call in ms
    public static Long selfTest() {
        // Six timed MAC calls in all: one sample twice, a second sample once, then three more
        // random samples; any null MAC or failed comparison returns null.
        SecureRandom random = new SecureRandom();
        Ref.LongRef slowest = new Ref.LongRef();
        byte[] sample = new byte[32];
        random.nextBytes(sample);
        byte[] firstMac = measureMac(slowest, sample);
        if (firstMac != null) {
            byte[] repeatedMac = measureMac(slowest, sample);
            if (repeatedMac != null) {
                byte[] otherSample = new byte[32];
                random.nextBytes(otherSample);
                byte[] otherMac = measureMac(slowest, otherSample);
                // The same input must give the same MAC and a different input a different one.
                if (otherMac != null && Arrays.equals(firstMac, repeatedMac) && !Arrays.equals(firstMac, otherMac)) {
                    for (int i = 0; i < 3; i++) {
                        byte[] extraSample = new byte[32];
                        random.nextBytes(extraSample);
                        if (measureMac(slowest, extraSample) == null) {
                            return null;
                        }
                    }
                    return Long.valueOf(slowest.element);
                }
            }
        }
        return null;
    }

    /**
     * Times one retried MAC call in whole milliseconds (integer division truncates) and keeps the
     * largest so far in longRef.
     */
    public static final byte[] measureMac(Ref.LongRef longRef, byte[] input) {
        long start = ((Number) timeSource.invoke()).longValue();
        byte[] mac = (byte[]) computeMacRetrying(input).getFirst();
        longRef.element = Math.max(longRef.element, (((Number) timeSource.invoke()).longValue() - start) / 1000000);
        return mac;
    }

    public static Pair computeMacRetrying(byte[] input) {
        Intrinsics.checkNotNullParameter(input, "input");
        // The 10000 ms deadline covers every attempt together, including the sleeps between them.
        long deadline = (((Number) timeSource.invoke()).longValue() / 1000000) + 10000;
        int attempt = 0;
        boolean retriedLocked = false;
        while (true) {
            long remaining = deadline - (((Number) timeSource.invoke()).longValue() / 1000000);
            if (remaining <= 0) {
                return new Pair(null, "busy");
            }
            AtomicReference atomicReference = new AtomicReference(null);
            // Each attempt gets a fresh reference, so a thread finishing after its join times out
            // cannot affect a later attempt; the daemon flag keeps such a thread from holding the
            // process open.
            Thread thread = new Thread(new TaskRunnable2(3, atomicReference, input));
            thread.setDaemon(true);
            thread.start();
            try {
                thread.join(remaining);
            } catch (InterruptedException e) {
                // The caller keeps its interrupt.
                Thread.currentThread().interrupt();
            }
            Pair outcome = (Pair) atomicReference.get();
            // Nothing written before the join returned means the attempt ran out of time; it is
            // reported as busy.
            if (outcome == null) {
                outcome = new Pair(null, "late");
            }
            byte[] mac = (byte[]) outcome.getFirst();
            String status = (String) outcome.getSecond();
            switch (status) {
                case "locked":
                    // On sdkVersion 35 (VANILLA_ICE_CREAM) or later a locked answer is retried
                    // once after 300 ms, without counting as an attempt.
                    if (sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !retriedLocked) {
                        sleeper.sleep(300L);
                        retriedLocked = true;
                        continue;
                    }
                    return new Pair(null, "locked");
                case "ok":
                case "bad":
                case "gone":
                    return new Pair(mac, status);
                case "late":
                    return new Pair(null, "busy");
                // Any other status, such as busy, is retried.
                default:
                    break;
            }
            int next = attempt + 1;
            if (next >= 3) {
                return new Pair(null, "busy");
            }
            // Back-off doubles: 150 ms after the first attempt, 300 ms after the second; a third
            // failure returns busy.
            sleeper.sleep(150L << attempt);
            attempt = next;
        }
    }

    /**
     * Builds "pin key <status> <ExceptionName> <code>", where the code is that of the deepest
     * KeyStoreException within 8 causes on API 33 and later, and name and code are left out when
     * absent.
     */
    public static void logFailure(String status, Exception exc) {
        String exceptionName = "";
        int depth = 0;
        Throwable cause = exc;
        String numericErrorCode = "";
        try {
            while (cause != null) {
                int next = depth + 1;
                if (depth >= 8) {
                    break;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (cause instanceof KeyStoreException)) {
                    numericErrorCode = " " + ((KeyStoreException) cause).getNumericErrorCode();
                }
                cause = cause.getCause();
                depth = next;
            }
            if (exc != null) {
                exceptionName = " " + exc.getClass().getSimpleName();
            }
            String line = "pin key " + status + exceptionName + numericErrorCode;
            Intrinsics.checkNotNullParameter(line, "line");
            // Written only while HaloHelper.debugLogging is set; any throwable while formatting is
            // swallowed so logging never affects the caller.
            if (HaloHelper.debugLogging) {
                Log.i("dalrivik", line);
            }
        } catch (Throwable unused) {
        }
    }

    static {
        // Default collaborators; keyManager starts as the fallback instance.
        sentinelSource = new DefaultValueProvider(1);
        sdkVersion = Build.VERSION.SDK_INT;
        timeSource = NanoTimeSource.INSTANCE;
        sleeper = new Sleeper(6);
    }
}
