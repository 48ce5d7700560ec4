package app.dalrivik;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class DalrivikActivityTest {
  @Test
  public void startsThroughTheHostAndItsChannelsAnswer() {
    Host host = Host.start();

    Host.Reply sdk = host.call("halo/tools", "sdk", new HashMap<>());
    assertEquals("reply", sdk.kind);
    assertEquals(35, sdk.value);

    // An unknown id leaves nothing to act on, and the calls are still answered.
    HashMap<String, Object> args = new HashMap<>();
    args.put("id", 99);
    assertEquals("reply", host.call("dalrivik/video", "state", args).kind);
    assertEquals("reply", host.call("halo/pdf", "close", args).kind);
    assertEquals("reply", host.call("halo/platform", "deviceSecure", null).kind);

    assertEquals("notImplemented", host.call("halo/tools", "noSuchMethod", null).kind);
    assertEquals("notImplemented", host.call("halo/platform", "noSuchMethod", null).kind);
  }
}
