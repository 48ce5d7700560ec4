package app.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import device.ScreenEvents;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class WindowEventsTest {
  private static List<String> events(Host host) {
    List<String> out = new ArrayList<>();
    for (Host.Event e : host.events) if (e.channel.equals("halo/platform")) out.add(e.call.method);
    return out;
  }

  private static Object setSecure(Host host, boolean on) {
    HashMap<String, Object> args = new HashMap<>();
    args.put("on", on);
    return host.call("halo/platform", "setSecure", args).value;
  }

  @Test
  public void setSecureSetsAndClearsTheSecureFlagAndRemembersIt() {
    Host host = Host.start();
    assertEquals(true, setSecure(host, true));
    assertEquals(8192, host.activity.getWindow().getAttributes().flags & 8192);
    assertTrue(host.activity.getSharedPreferences("dalrivik_window", 0).getBoolean("secure", false));
    assertEquals(true, setSecure(host, false));
    assertEquals(0, host.activity.getWindow().getAttributes().flags & 8192);
    assertFalse(host.activity.getSharedPreferences("dalrivik_window", 0).getBoolean("secure", true));
  }

  @Test
  public void deviceSecureRepliesTheKeyguardsAnswer() {
    Host host = Host.start();
    assertEquals(false, host.call("halo/platform", "deviceSecure", null).value);
    shadowOf((KeyguardManager) host.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
    assertEquals(true, host.call("halo/platform", "deviceSecure", null).value);
  }

  @Test
  public void closingSystemDialogsSendsAwayExceptForScreenshotsAndThePowerMenu() {
    Host host = Host.start();
    for (String reason : new String[] {"screenshot", "globalactions", "homekey"}) {
      host.activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
      host.idle();
    }
    assertEquals(List.of("away"), events(host));
    host.controller.pause().stop();
    host.activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
    host.idle();
    assertEquals(List.of("away"), events(host));
  }

  @Test
  public void screenCaptureSendsShotAndRecordingSendsOnlyItsChanges() throws Exception {
    ScreenEvents.reset();
    Host host = Host.start();
    ScreenEvents.capture(host.activity);
    ScreenEvents.recording(true);
    host.idle();
    ScreenEvents.recording(true);
    host.idle();
    ScreenEvents.recording(false);
    host.idle();
    assertEquals(List.of("shot", "rec:1", "rec:0"), events(host));
  }

  @Test
  public void refreshStateRetriesAFlagWhoseLastApplyThrew() {
    Host host = Host.start();
    int[] calls = {0};
    FallbackDataSource repo = new FallbackDataSource(new WindowFlagAction(host.activity, 0), null);
    repo.fallback = (kotlin.jvm.functions.Function1<Object, Object>) on -> {
      if (calls[0]++ == 0) throw new IllegalStateException("not now");
      return Unit.INSTANCE;
    };
    repo.usePrimary = true;
    assertFalse(repo.refreshState());
    assertEquals(null, repo.lastFallbackState);
    assertTrue(repo.refreshState());
    assertEquals(2, calls[0]);
    assertEquals(Boolean.FALSE, repo.lastFallbackState);
    // Nothing changed: nothing is applied again.
    assertTrue(repo.refreshState());
    assertEquals(2, calls[0]);
  }
}
