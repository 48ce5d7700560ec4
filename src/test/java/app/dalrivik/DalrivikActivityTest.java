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
  public void startsThroughTheHostAndItsThreeChannelsAnswer() {
    Host host = Host.start();

    Host.Reply sdk = host.call("halo/tools", "sdk", new HashMap<>());
    assertEquals("reply", sdk.kind);
    assertEquals(35, sdk.value);

    // An unknown player id leaves nothing to act on, and the call is still answered.
    HashMap<String, Object> args = new HashMap<>();
    args.put("id", 99);
    assertEquals("reply", host.call("dalrivik/video", "state", args).kind);

    HashMap<String, Object> secure = new HashMap<>();
    secure.put("on", true);
    Host.Reply set = host.call("halo/platform", "setSecure", secure);
    assertEquals("reply", set.kind);
    assertEquals(8192, host.activity.getWindow().getAttributes().flags & 8192);

    assertEquals("notImplemented", host.call("halo/tools", "noSuchMethod", null).kind);
    assertEquals("notImplemented", host.call("halo/platform", "noSuchMethod", null).kind);
  }
}
