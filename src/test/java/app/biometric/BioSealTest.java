package app.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import device.Sensor;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Sensor.class)
public class BioSealTest {
  private final Host host;

  {
    device.keystore.AndroidKeyStoreProvider.install();
    host = Host.start();
  }

  private String seal(String text) {
    HashMap<String, Object> args = new HashMap<>();
    args.put("text", text);
    return (String) host.call("halo/platform", "bioSeal", args).value;
  }

  /** Sends bioOpen; with a sensor answer, waits for the prompt and gives it. */
  private Map<?, ?> open(String sealed, Runnable answer) throws Exception {
    HashMap<String, Object> args = new HashMap<>();
    args.put("sealed", sealed);
    args.put("title", "Open");
    args.put("prompt", "Touch the sensor");
    Sensor.reset();
    Host.Reply reply = host.send("halo/platform", "bioOpen", args);
    if (answer != null) {
      for (int i = 0; i < 500 && org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() == null; i++) {
        host.idle();
        Thread.sleep(10);
      }
      answer.run();
    }
    host.await(reply);
    Thread.sleep(50);
    host.idle();
    assertEquals(1, reply.count);
    return (Map<?, ?>) reply.value;
  }

  @Test
  public void sealedTextOpensAfterTheFinger() throws Exception {
    String sealed = seal("hello seal");
    assertEquals(530, sealed.length());
    assertEquals("ok", host.call("halo/platform", "bioState", null).value);
    Map<?, ?> opened = open(sealed, Sensor::succeed);
    assertEquals("ok", opened.get("r"));
    assertEquals("hello seal", opened.get("p"));
  }

  @Test
  public void valueSealedForAnOlderKeyIsRefused() throws Exception {
    String old = seal("first");
    seal("second");
    Map<?, ?> opened = open(old, Sensor::succeed);
    assertEquals("refused", opened.get("r"));
    assertNull(opened.get("p"));
  }

  @Test
  public void errorsAndTheNegativeButtonEndTheRequestOnce() throws Exception {
    String sealed = seal("x");
    assertEquals("cancel", open(sealed, () -> Sensor.error(5)).get("r"));
    assertEquals("lockout", open(sealed, () -> Sensor.error(7)).get("r"));
    assertEquals("lockout", open(sealed, () -> Sensor.error(9)).get("r"));
    // The negative button answers; the error that follows it is not a second answer.
    assertEquals("cancel", open(sealed, () -> { Sensor.negative(); Sensor.error(7); }).get("r"));
  }

  @Test
  public void deletedKeyOpensNothing() throws Exception {
    String sealed = seal("gone");
    assertEquals(true, host.call("halo/platform", "bioDelete", null).value);
    assertEquals("none", host.call("halo/platform", "bioState", null).value);
    Map<?, ?> opened = open(sealed, null);
    assertEquals("none", opened.get("r"));
  }
}
