/*
 * Runs one PinKeyVault, BiometricKeyManager or data-wipe operation chosen by mode, meant for a
 * worker thread, and posts the outcome to the caller's Result through a delivery runnable on the
 * activity's UI thread. Mode 2 is the heavy path: it creates the PIN MAC key when none exists,
 * tries each key option in turn, and uses the "m" preference as a setup-in-progress marker. Mode 3
 * reads that same marker and refuses work while setup is unfinished, so the two modes share state
 * through the preferences and the vault's monitor.
 */
package app.biometric;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.dalrivik.DalrivikActivity;
import plugin.MethodChannel.Result;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import app.camera.compat.PreferencesWrapper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProbeTask implements Runnable {
    /**
     * Selects the branch in run(): 0 to 5 each pick a case, and any other value deletes the
     * biometric keys.
     */
    public final int mode;
    public final DalrivikActivity activity;
    public final Result callback;

    public ProbeTask(DalrivikActivity dalrivikActivity, Result resultCallback, int mode) {
        this.mode = mode;
        this.activity = dalrivikActivity;
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Map result;
        switch (this.mode) {
            case 0:
                Activity activity = this.activity;
                Result resultCallback = this.callback;
                boolean active = DalrivikActivity.active;
                PinKeyVault pinKeyVault = PinKeyVault.INSTANCE;
                result = PinKeyVault.readStatus();
                activity.runOnUiThread(new MapDelivery(resultCallback, result, 3));
                return;
            case 1:
                DalrivikActivity dalrivikActivity = this.activity;
                Result resultCallback2 = this.callback;
                boolean active2 = DalrivikActivity.active;
                try {
                    Set names = AppDataWiper.keptNames;
                    Context applicationContext = dalrivikActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    // Wipe errors are swallowed so that the reply below is still posted.
                    AppDataWiper.wipeAll(applicationContext);
                } catch (Exception ignored) {
                }
                dalrivikActivity.runOnUiThread(new ResultReporter(resultCallback2, 1));
                return;
            case 2: {
                Activity activity2 = this.activity;
                Result resultCallback3 = this.callback;
                boolean active3 = DalrivikActivity.active;
                PinKeyVault vault = PinKeyVault.INSTANCE;
                Object zero = 0;
                // Sets up the key if there is none, trying each option in turn
                probe:
                {
                    // Holding the vault's monitor keeps two mode-2 runs from interleaving their
                    // key checks, creation and deletion.
                    synchronized (vault) {
                        Boolean hasKey = PinKeyVault.hasKey();
                        // A null answer from hasKey is reported as "busy" here and after every
                        // later recheck.
                        if (hasKey == null) {
                            result = MapsKt.mapOf(new Pair("e", "busy"));
                            break probe;
                        }
                        boolean keyExists = hasKey;
                        if (keyExists) {
                            PreferencesWrapper prefs = PinKeyVault.prefs;
                            // The flag is set just before key attempts and cleared only after a
                            // successful attempt or after the attempts end with no key, so it
                            // stays set if the process stops mid-setup.
                            if (prefs != null && prefs.preferences.getBoolean("m", false)) {
                                // an earlier setup did not finish: drop its key and check again
                                PinKeyVault.deleteKey();
                                Boolean hasKeyAgain = PinKeyVault.hasKey();
                                if (hasKeyAgain == null) {
                                    result = MapsKt.mapOf(new Pair("e", "busy"));
                                    break probe;
                                }
                                keyExists = hasKeyAgain;
                                if (keyExists) {
                                    // A key that survives deletion is reported as "busy" rather
                                    // than reused.
                                    result = MapsKt.mapOf(new Pair("e", "busy"));
                                    break probe;
                                }
                            }
                        }
                        // Without a key, fingerprintMatches() returning true answers "software"
                        // without any creation attempt; the software outcome below records "s" and
                        // Build.FINGERPRINT under "f".
                        if (!keyExists && PinKeyVault.fingerprintMatches()) {
                            result = MapsKt.mapOf(new Pair("e", "software"));
                            break probe;
                        }
                        if (!keyExists) {
                            // unlockedRequired is 1 on Android 15 (API 35) and later, else 0; it
                            // is passed to key creation and stored as "u".
                            int unlockedRequired = PinKeyVault.sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? 1 : 0;
                            // From API 28 a StrongBox attempt comes first and a plain attempt
                            // second; older releases get only the plain attempt.
                            List list = PinKeyVault.sdkVersion >= Build.VERSION_CODES.P
                                    ? ArraysKt.asList(new Boolean[]{Boolean.TRUE, Boolean.FALSE})
                                    : CollectionsKt.listOf(Boolean.FALSE);
                            PreferencesWrapper prefs2 = PinKeyVault.prefs;
                            if (prefs2 != null) {
                                prefs2.preferences.edit().putBoolean("m", true).commit();
                            }
                            // securityLevel starts at 2 and keeps that value when a StrongBox
                            // key's level is not taken below.
                            int securityLevel = 2;
                            boolean inSoftware = false;
                            Iterator iterator = list.iterator();
                            while (iterator.hasNext()) {
                                boolean strongBox = (Boolean) iterator.next();
                                // Each attempt needs hasKey to be exactly FALSE; null or TRUE ends
                                // with "busy" and leaves "m" set.
                                if (!Intrinsics.areEqual(PinKeyVault.hasKey(), Boolean.FALSE)) {
                                    result = MapsKt.mapOf(new Pair("e", "busy"));
                                    break probe;
                                }
                                try {
                                    // Every failed step below deletes the key and resets
                                    // inSoftware, so only the last attempt's outcome decides the
                                    // answer after the loop.
                                    PinKeyVault.keyManager.makePinMacKey(strongBox, unlockedRequired != 0);
                                } catch (Exception e) {
                                    PinKeyVault.logFailure("not made", e);
                                    PinKeyVault.deleteKey();
                                    inSoftware = false;
                                    continue;
                                }
                                Long millis = PinKeyVault.selfTest();
                                // A null self-test result is rejected for any attempt; a value
                                // above 200 is rejected only for a StrongBox attempt and is logged
                                // as slow.
                                if (millis == null || strongBox && millis > 200L) {
                                    PinKeyVault.logFailure(millis == null ? "failed its test" : "slow", null);
                                    PinKeyVault.deleteKey();
                                    inSoftware = false;
                                    continue;
                                }
                                // The MAC of kcvSeed, returned as hex under "kc", must be
                                // computable or the key is discarded.
                                byte[] mac = (byte[]) PinKeyVault.computeMacRetrying(PinKeyVault.kcvSeed).getFirst();
                                if (mac == null) {
                                    PinKeyVault.deleteKey();
                                    inSoftware = false;
                                    continue;
                                }
                                Integer level;
                                try {
                                    level = PinKeyVault.keyManager.pinKeyLevel();
                                } catch (Exception e) {
                                    level = null;
                                }
                                // A level of 0 rejects the key as software-backed; null or any
                                // other level accepts it.
                                if (level == null || level.intValue() != 0) {
                                    if (strongBox) {
                                        // For a StrongBox key the reported level replaces 2 only
                                        // on API 31 and later; a plain key takes its level, or 0
                                        // when none was read. Example: a StrongBox key on API 29
                                        // reporting 1 is stored as level 2.
                                        if (PinKeyVault.sdkVersion >= Build.VERSION_CODES.S && level != null) {
                                            securityLevel = level;
                                        }
                                    } else if (level != null) {
                                        securityLevel = level;
                                    } else {
                                        securityLevel = 0;
                                    }
                                    PreferencesWrapper prefs3 = PinKeyVault.prefs;
                                    if (prefs3 != null) {
                                        // The chosen options are stored as "u" and "l" before the
                                        // marker is cleared.
                                        prefs3.preferences.edit().putInt("u", unlockedRequired)
                                                .putInt("l", securityLevel).commit();
                                    }
                                    PreferencesWrapper prefs4 = PinKeyVault.prefs;
                                    if (prefs4 != null) {
                                        prefs4.preferences.edit().putBoolean("m", false).commit();
                                    }
                                    Pair[] entries = new Pair[5];
                                    entries[0] = new Pair("k", Boolean.TRUE);
                                    entries[1] = new Pair("u", Integer.valueOf(unlockedRequired));
                                    entries[2] = new Pair("l", Integer.valueOf(securityLevel));
                                    entries[3] = new Pair("kc", PinKeyVault.toHex(mac));
                                    entries[4] = new Pair("ms", millis);
                                    result = MapsKt.mapOf(entries);
                                    break probe;
                                }
                                // At level 0 the key is dropped and the next option, if any, is
                                // tried.
                                PinKeyVault.logFailure("in software", null);
                                PinKeyVault.deleteKey();
                                inSoftware = true;
                            }
                            // The marker is cleared only when no key remains, and inSoftware holds
                            // only if the last attempt ended at level 0. Example on API 30:
                            // StrongBox gives level 0 (inSoftware true), then plain creation
                            // throws (inSoftware false), so the answer is "refused".
                            if (Intrinsics.areEqual(PinKeyVault.hasKey(), Boolean.FALSE)) {
                                PreferencesWrapper prefs5 = PinKeyVault.prefs;
                                if (prefs5 != null) {
                                    prefs5.preferences.edit().putBoolean("m", false).commit();
                                }
                                if (inSoftware) {
                                    PreferencesWrapper prefs6 = PinKeyVault.prefs;
                                    if (prefs6 != null) {
                                        SharedPreferences.Editor editor = prefs6.preferences
                                                .edit().putBoolean("s", true);
                                        String fingerprint = Build.FINGERPRINT;
                                        // A null Build.FINGERPRINT is stored as an empty string.
                                        editor.putString("f", fingerprint == null ? "" : fingerprint).commit();
                                    }
                                    result = MapsKt.mapOf(new Pair("e", "software"));
                                    break probe;
                                }
                            }
                            // Reached when the attempts run out without a level-0 last attempt, or
                            // when hasKey is not FALSE afterwards, in which case "m" stays set.
                            result = MapsKt.mapOf(new Pair("e", "refused"));
                            break probe;
                        }
                        // An existing key is only checked: either its MAC error string is returned
                        // as "e", or the stored "u" and "l" (0 when missing) are returned with
                        // "ms" 0, since no self-test ran.
                        Pair outcome = PinKeyVault.computeMacRetrying(PinKeyVault.kcvSeed);
                        byte[] keyMac = (byte[]) outcome.getFirst();
                        String error = (String) outcome.getSecond();
                        if (keyMac == null) {
                            result = MapsKt.mapOf(new Pair("e", error));
                        } else {
                            Map status = PinKeyVault.readStatus();
                            Object storedU = status.get("u");
                            Object storedL = status.get("l");
                            Pair[] entries = new Pair[5];
                            entries[0] = new Pair("k", Boolean.TRUE);
                            entries[1] = new Pair("u", storedU == null ? zero : storedU);
                            entries[2] = new Pair("l", storedL != null ? storedL : zero);
                            entries[3] = new Pair("kc", PinKeyVault.toHex(keyMac));
                            entries[4] = new Pair("ms", 0L);
                            result = MapsKt.mapOf(entries);
                        }
                    }
                }
                activity2.runOnUiThread(new MapDelivery(resultCallback3, result, 0));
                return;
            }
            case 3:
                Activity activity3 = this.activity;
                Result resultCallback4 = this.callback;
                boolean active4 = DalrivikActivity.active;
                PinKeyVault pinKeyVault3 = PinKeyVault.INSTANCE;
                boolean busy;
                try {
                    PreferencesWrapper prefs = PinKeyVault.prefs;
                    // Errors reading the marker count as not busy.
                    busy = prefs != null && prefs.preferences.getBoolean("m", false);
                } catch (Exception ignored) {
                    busy = false;
                }
                // While the setup marker is set, no MAC is computed.
                if (busy) {
                    result = MapsKt.mapOf(new Pair("e", "busy"));
                } else {
                    Pair macOutcome = PinKeyVault.computeMacRetrying(PinKeyVault.kcvSeed);
                    byte[] macBytes = (byte[]) macOutcome.getFirst();
                    String error = (String) macOutcome.getSecond();
                    // On failure the error string from the pair is sent under "e"; on success the
                    // hex MAC goes under "m".
                    if (macBytes == null) {
                        result = MapsKt.mapOf(new Pair("e", error));
                    } else {
                        String hex = PinKeyVault.toHex(macBytes);
                        result = MapsKt.mapOf(new Pair("m", hex));
                    }
                }
                activity3.runOnUiThread(new MapDelivery(resultCallback4, result, 2));
                return;
            case 4:
                Activity activity4 = this.activity;
                Result resultCallback5 = this.callback;
                boolean active5 = DalrivikActivity.active;
                PinKeyVault.INSTANCE.clear();
                activity4.runOnUiThread(new ResultReporter(resultCallback5, 2));
                return;
            case 5:
                Activity activity5 = this.activity;
                Result resultCallback6 = this.callback;
                boolean active6 = DalrivikActivity.active;
                BiometricKeyManager biometricKeyManager = BiometricKeyManager.INSTANCE;
                // Only the second element of openDecryptCipher's pair is passed on to the caller.
                activity5.runOnUiThread(new StringDelivery(resultCallback6, BiometricKeyManager.openDecryptCipher().getSecond(), 1));
                return;
            default:
                Activity activity6 = this.activity;
                Result resultCallback7 = this.callback;
                boolean active7 = DalrivikActivity.active;
                BiometricKeyManager biometricKeyManager2 = BiometricKeyManager.INSTANCE;
                BiometricKeyManager.deleteKeys();
                activity6.runOnUiThread(new ResultReporter(resultCallback7, 0));
                return;
        }
    }
}
