package app.dalrivik;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class DalrivikActivityTest {
  @Test
  public void startsThroughTheHostAndAnswersUnknownMethodsAsNotImplemented() {
    Host host = Host.start();
    assertEquals("notImplemented", host.call("halo/tools", "noSuchMethod", null).kind);
    assertEquals("notImplemented", host.call("halo/platform", "noSuchMethod", null).kind);
  }
}
