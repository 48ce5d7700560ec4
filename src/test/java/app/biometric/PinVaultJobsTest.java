package app.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.keystore.AndroidKeyStoreProvider;
import java.io.File;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.Host;

/** The PIN vault jobs on halo/platform, through the activity. */
@RunWith(RobolectricTestRunner.class)
public class PinVaultJobsTest {
  private final AndroidKeyStoreProvider keystore;
  private final Host host;

  {
    keystore = AndroidKeyStoreProvider.install();
    PinKeyVault.prefs = null; // a fresh process: Bootstrap sets it on resume
    host = Host.start();
  }

  private Object call(String method, Map<String, Object> args) {
    Host.Reply reply = host.call("halo/platform", method, args);
    assertEquals("reply", reply.kind);
    return reply.value;
  }

  private Map<?, ?> mac(String keyHex) {
    HashMap<String, Object> args = new HashMap<>();
    args.put("key", keyHex);
    return (Map<?, ?>) call("pinMac", args);
  }

  /** The HMAC-SHA256 of the keystore's own key, as the test computes it. */
  private static String hmac(byte[] input) throws Exception {
    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    ks.load(null);
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init((SecretKey) ks.getKey("dalrivik_pin_mac", null));
    return HexFormat.of().formatHex(mac.doFinal(input));
  }

  @Test
  public void pinStatusBeforeSetup() {
    Map<?, ?> status = (Map<?, ?>) call("pinStatus", null);
    assertEquals(false, status.get("k"));
    assertEquals(0, status.get("u"));
    assertEquals(0, status.get("l"));
    assertEquals(false, status.get("s"));
    assertEquals(35, status.get("v"));
  }

  @Test
  public void pinSetupFallsBackFromStrongBoxAndStoresTheLevel() throws Exception {
    Map<?, ?> made = (Map<?, ?>) call("pinSetup", null);
    assertEquals(List.of(true, false), keystore.strongBoxAsked); // StrongBox first, then without
    assertEquals(true, made.get("k"));
    assertEquals(1, made.get("u")); // API 35: unlocked device required
    assertEquals(1, made.get("l")); // no StrongBox here: trusted environment
    assertEquals(hmac(PinKeyVault.kcvSeed), made.get("kc"));
    Map<?, ?> status = (Map<?, ?>) call("pinStatus", null);
    assertEquals(true, status.get("k"));
    assertEquals(1, status.get("l"));
  }

  @Test
  public void pinCheckGivesTheCheckValue() throws Exception {
    Object kc = ((Map<?, ?>) call("pinSetup", null)).get("kc");
    Map<?, ?> check = (Map<?, ?>) call("pinCheck", null);
    assertEquals(kc, check.get("m"));
    assertEquals(hmac(PinKeyVault.kcvSeed), check.get("m"));
  }

  @Test
  public void pinMacIsTheKeysHmacOfTheGivenKey() throws Exception {
    call("pinSetup", null);
    String a = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";
    assertEquals(hmac(HexFormat.of().parseHex(a)), mac(a).get("m"));
    assertEquals("bad", mac(a.substring(1)).get("e"));
  }

  @Test
  public void anUnfinishedSetupMakesPinCheckBusy() {
    call("pinSetup", null);
    PinKeyVault.prefs.preferences.edit().putBoolean("m", true).commit();
    assertEquals("busy", ((Map<?, ?>) call("pinCheck", null)).get("e"));
  }

  @Test
  public void pinClearDropsKeyAndPreferences() throws Exception {
    call("pinSetup", null);
    assertEquals(true, call("pinClear", null));
    assertEquals(Boolean.FALSE, PinKeyVault.hasKey());
    assertTrue(PinKeyVault.prefs.preferences.getAll().isEmpty());
  }

  @Test
  public void wipeKeepsLibAndAppFlutter() throws Exception {
    call("pinSetup", null);
    File data = new File(host.activity.getApplicationInfo().dataDir);
    File[] made = {new File(data, "files/notes.txt"), new File(data, "databases/x.db"),
        new File(data, "lib/libapp.so"), new File(data, "app_flutter/halo.db")};
    for (File f : made) {
      f.getParentFile().mkdirs();
      assertTrue(f.createNewFile() || f.exists());
    }
    // The wipe's reply is ResultReporter kind 1: false.
    assertEquals(false, call("wipe", null));
    assertFalse(made[0].getParentFile().exists());
    assertFalse(made[1].getParentFile().exists());
    assertTrue(made[2].exists());
    assertTrue(made[3].exists());
    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    ks.load(null);
    assertEquals(0, ks.size());
  }
}
