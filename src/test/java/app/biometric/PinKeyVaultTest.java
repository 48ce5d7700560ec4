package app.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Build;
import app.camera.compat.PreferencesWrapper;
import device.keystore.AndroidKeyStoreProvider;
import java.security.Security;
import java.util.Map;
import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** computeMacRetrying's retry and deadline branches, and readStatus's branches. */
@RunWith(RobolectricTestRunner.class)
public class PinKeyVaultTest {
  private AndroidKeyStoreProvider keystore;
  private SharedPreferences prefs;
  private final byte[] input = new byte[32];

  @Before
  public void device() {
    keystore = AndroidKeyStoreProvider.install();
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pin_test", 0);
    prefs.edit().clear().commit();
    PinKeyVault.prefs = new PreferencesWrapper(prefs);
  }

  @Test
  public void busyAttemptsAreRetriedAfterPauses() throws Exception {
    PinKeyVault.keyManager.makePinMacKey(false, false);
    // The keystore is unreadable for the attempts at 0 and 150 ms and back (at 300 ms) for the
    // third, at 450 ms.
    Security.removeProvider("AndroidKeyStore");
    new Thread(() -> {
      try { Thread.sleep(300); } catch (InterruptedException ignored) { }
      Security.addProvider(keystore);
    }).start();
    long start = System.nanoTime();
    Pair outcome = PinKeyVault.computeMacRetrying(input);
    assertEquals("ok", outcome.getSecond());
    assertNotNull(outcome.getFirst());
    assertTrue((System.nanoTime() - start) / 1_000_000 >= 450);
  }

  @Test
  public void threeBusyAttemptsGiveBusy() {
    Security.removeProvider("AndroidKeyStore");
    long start = System.nanoTime();
    Pair outcome = PinKeyVault.computeMacRetrying(input);
    assertEquals("busy", outcome.getSecond());
    assertNull(outcome.getFirst());
    // two pauses, 150 and 300 ms
    assertTrue((System.nanoTime() - start) / 1_000_000 >= 450);
  }

  @Test
  public void aHungKeystoreGivesBusyAtTheDeadline() {
    PinKeyVault.keyManager.makePinMacKey(false, false);
    long start = System.nanoTime();
    Pair outcome;
    // Holding the stand-in's lock stalls every key lookup, like a keystore that does not answer.
    synchronized (keystore) {
      outcome = PinKeyVault.computeMacRetrying(input);
    }
    long ms = (System.nanoTime() - start) / 1_000_000;
    assertEquals("busy", outcome.getSecond());
    assertTrue(ms >= 9_900 && ms < 12_000);
  }

  @Test
  public void anUnfinishedSetupReadsAsNoKeyWithoutTheKeystore() {
    Security.removeProvider("AndroidKeyStore");
    prefs.edit().putBoolean("m", true).commit();
    Map<?, ?> status = PinKeyVault.readStatus();
    assertEquals(false, status.get("k"));
    assertEquals(0, status.get("l"));
    assertEquals(false, status.get("s"));
  }

  @Test
  public void anUnreadableKeystoreIsBusy() {
    Security.removeProvider("AndroidKeyStore");
    assertEquals(Map.of("e", "busy"), PinKeyVault.readStatus());
  }

  @Test
  public void aKeyLostOnThisBuildIsReportedAsSoftwareOnly() {
    prefs.edit().putBoolean("s", true).putString("f", Build.FINGERPRINT == null ? "" : Build.FINGERPRINT).commit();
    Map<?, ?> status = PinKeyVault.readStatus();
    assertEquals(true, status.get("n"));
    assertEquals(false, status.get("k"));
  }

  @Test
  public void storedValuesComeFirstThenTheKeystoresLevel() {
    keystore.strongBox = true;
    PinKeyVault.keyManager.makePinMacKey(true, false);
    Map<?, ?> asked = PinKeyVault.readStatus();
    assertEquals(true, asked.get("k"));
    assertEquals(2, asked.get("l"));
    assertEquals(0, asked.get("u"));
    prefs.edit().putInt("u", 1).putInt("l", 1).commit();
    Map<?, ?> stored = PinKeyVault.readStatus();
    assertEquals(1, stored.get("l"));
    assertEquals(1, stored.get("u"));
  }
}
