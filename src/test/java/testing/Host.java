package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.core.content.FileProvider;
import app.dalrivik.DalrivikActivity;
import engine.FlutterEngineCache;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import messaging.BinaryMessenger;
import messaging.MethodInvocation;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import plugin.MethodChannel.Result;

/**
 * Plays the Dart side against DalrivikActivity under Robolectric (tests and the console).
 *
 * <pre>
 * Host host = Host.start();                          // or Host.start(launchIntent)
 * Host.Reply r = host.call("halo/tools", "sdk", Map.of());   // waits (main looper) for the answer
 * r.kind: "reply" | "error" | "notImplemented"; r.value (success value or error details); r.code, r.message
 * Host.Reply p = host.send("halo/tools", "pick", args);       // no wait; later host.await(p)
 * host.events: app-to-Dart calls (channel, call); host.started(): activities started since last asked
 * host.result(7321, Activity.RESULT_OK, data); host.intent(sendIntent); host.permission(true)
 * </pre>
 */
public final class Host {
  public static final long TIMEOUT_MS = 10_000;

  /** One answer to a call from the Dart side; count says how often the app answered. */
  public static final class Reply implements Result {
    public volatile String kind;
    public volatile Object value;
    public volatile String code;
    public volatile String message;
    public volatile int count;

    @Override public synchronized void notImplemented() { kind = "notImplemented"; count++; }

    @Override public synchronized void success(Object result) { kind = "reply"; value = result; count++; }

    @Override public synchronized void error(String code, String message, Object details) {
      kind = "error"; this.code = code; this.message = message; value = details; count++;
    }
  }

  /** An app-to-Dart call. */
  public static final class Event {
    public final String channel;
    public final MethodInvocation call;

    Event(String channel, MethodInvocation call) { this.channel = channel; this.call = call; }

    @Override public String toString() { return channel + " " + call.method + " " + call.arguments; }
  }

  public final List<Event> events = new java.util.concurrent.CopyOnWriteArrayList<>();
  public final ActivityController<DalrivikActivity> controller;
  public final DalrivikActivity activity;

  private Host(Intent launch) {
    // A fresh process: no cached engine, only this host listening on the Dart side.
    FlutterEngineCache.getInstance().engines.clear();
    DalrivikActivity.notifPermissionRequested = false;
    BinaryMessenger.listeners.clear();
    // androidx's FileProvider keeps each authority's roots for the process; each test has its own cache folder.
    try {
      Field roots = FileProvider.class.getDeclaredField("sCache");
      roots.setAccessible(true);
      ((Map<?, ?>) roots.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    BinaryMessenger.listeners.add((channel, call) -> events.add(new Event(channel, call)));
    controller = Robolectric.buildActivity(DalrivikActivity.class, launch).setup();
    activity = controller.get();
    idle();
  }

  public static Host start() { return new Host(null); }

  public static Host start(Intent launch) { return new Host(launch); }

  public BinaryMessenger messenger() {
    return activity.getFlutterEngine().dartExecutor.binaryMessenger;
  }

  /** Sends a call from the Dart side and returns at once. */
  public Reply send(String channel, String method, Object arguments) {
    Reply reply = new Reply();
    messenger().call(channel, new MethodInvocation(method, arguments), reply);
    return reply;
  }

  /** Sends a call and waits for its answer. */
  public Reply call(String channel, String method, Object arguments) {
    return await(send(channel, method, arguments));
  }

  /** Runs the main looper (background tasks post their replies to it) until the reply comes. */
  public Reply await(Reply reply) {
    long end = System.currentTimeMillis() + TIMEOUT_MS;
    while (true) {
      idle();
      if (reply.count > 0) return reply;
      if (System.currentTimeMillis() > end) throw new AssertionError("no reply in " + TIMEOUT_MS + " ms");
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
  }

  public void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Activities (and choosers) the app started since last asked; requestCode -1 for plain starts. */
  public List<ShadowActivity.IntentForResult> started() {
    idle();
    ShadowActivity shadow = shadowOf(activity);
    List<ShadowActivity.IntentForResult> out = new ArrayList<>();
    for (ShadowActivity.IntentForResult s; (s = shadow.getNextStartedActivityForResult()) != null; ) {
      shadow.getNextStartedActivity();
      out.add(s);
    }
    return out;
  }

  /** The answer of an activity the app started for a result. */
  public void result(int requestCode, int resultCode, Intent data) {
    activity.onActivityResult(requestCode, resultCode, data);
    idle();
  }

  /** An intent delivered to the running activity (onNewIntent). */
  public void intent(Intent intent) {
    controller.newIntent(intent);
    idle();
  }

  /** The user's answer to the last permission prompt. */
  public void permission(boolean granted) {
    ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
    if (req == null) throw new AssertionError("no permission was requested");
    int[] results = new int[req.requestedPermissions.length];
    for (int i = 0; i < results.length; i++) {
      if (granted) shadowOf(activity.getApplication()).grantPermissions(req.requestedPermissions[i]);
      else shadowOf(activity.getApplication()).denyPermissions(req.requestedPermissions[i]);
      results[i] = granted ? 0 : -1;
    }
    activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    idle();
  }
}
