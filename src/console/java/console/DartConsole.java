package console;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import testing.Host;

/**
 * The console: plays the Dart side of DalrivikActivity under Robolectric. Reads lines from stdin
 * (syntax in README.md), prints replies, app-to-Dart events and started activities.
 */
public final class DartConsole {
  /** A console command: the rest of the line after the command word. */
  public interface Command {
    void run(Host host, String rest) throws Exception;
  }

  /** Command words other than "<channel> <method> [json]"; further words are added here. */
  public static final Map<String, Command> COMMANDS = new LinkedHashMap<>();
  static device.OtherAppDocuments documents;
  static device.MediaStoreItems media;

  static {
    COMMANDS.put("intent", DartConsole::intent);
    COMMANDS.put("result", (host, rest) -> {
      String[] w = rest.trim().split("\\s+");
      int code = w[1].equals("ok") ? -1 : w[1].equals("cancel") ? 0 : Integer.parseInt(w[1]);
      host.result(Integer.parseInt(w[0]), code, w.length > 2 ? new Intent().setData(uri(w[2])) : null);
    });
    COMMANDS.put("permission", (host, rest) -> host.permission(rest.trim().equals("grant")));
    // Other apps' documents (stubs/device/OtherAppDocuments): "doc <name> [mime|-] [text]" makes a
    // document (no text: empty, as CREATE_DOCUMENT makes) and prints its uri; "doc show <uri>" prints it.
    COMMANDS.put("doc", (host, rest) -> {
      String[] w = rest.trim().split("\\s+", 3);
      if (documents == null) documents = device.OtherAppDocuments.install(host.activity);
      if (w[0].equals("show")) {
        System.out.println("doc " + new String(java.nio.file.Files.readAllBytes(documents.fileOf(Uri.parse(w[1])).toPath())));
        return;
      }
      String mime = w.length > 1 && !w[1].equals("-") ? w[1] : null;
      System.out.println("doc " + documents.add(w[0], mime, w.length > 2 ? w[2].getBytes() : null));
    });
    // The device's media store (stubs/device/MediaStoreItems): "gallery <mime> [text]" makes a row
    // (a video for video/..., else an image) and prints its uri; the first use puts the store in place.
    COMMANDS.put("gallery", (host, rest) -> {
      String[] w = rest.trim().split("\\s+", 2);
      if (media == null) media = device.MediaStoreItems.install(host.activity);
      System.out.println("gallery " + media.item(w[0], w.length > 1 ? w[1].getBytes() : null));
    });
    // The user at the biometric prompt: "finger ok" | "finger error <code>" | "finger cancel" (negative button).
    COMMANDS.put("finger", (host, rest) -> {
      String[] w = rest.trim().split("\\s+");
      if (w[0].equals("ok")) device.Sensor.succeed();
      else if (w[0].equals("cancel")) device.Sensor.negative();
      else device.Sensor.error(Integer.parseInt(w[1]));
    });
    // The chooser (the device): "chosen <package>/<class>" picks a target of the last chooser
    // shown: its result IntentSender is sent with the chosen component. "wait <seconds>" lets the
    // device clock run (an unanswered chooser times out).
    COMMANDS.put("chosen", (host, rest) -> device.OtherApps.choose(host.activity, DartConsole.lastChooser,
        android.content.ComponentName.unflattenFromString(rest.trim())));
    COMMANDS.put("wait", (host, rest) -> org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        .idleFor(java.time.Duration.ofMillis((long) (Double.parseDouble(rest.trim()) * 1000))));
    // Other apps that view files (stubs/device/OtherApps): "viewer none" (no app opens a file) |
    // "viewer <mime>" (one does). From then on only installed activities start: the system's chooser
    // and document picker are.
    COMMANDS.put("viewer", (host, rest) -> {
      device.OtherApps.only(host.activity);
      if (!rest.trim().equals("none")) device.OtherApps.viewer(host.activity, rest.trim());
    });
    // The system: "dialogs <reason>" (close-system-dialogs broadcast), "screenshot", "recording on|off"
    // (stubs/device/ScreenEvents), "window" (prints the window flags).
    COMMANDS.put("dialogs", (host, rest) -> host.activity.sendBroadcast(
        new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", rest.trim())));
    COMMANDS.put("screenshot", (host, rest) -> device.ScreenEvents.capture(host.activity));
    COMMANDS.put("recording", (host, rest) -> device.ScreenEvents.recording(rest.trim().equals("on")));
    // The media decoder (stubs/device/MediaDecoder): "media <path|-> <w> <h> <degrees> <ms> [frame]" says
    // what the video file holds ("-": any sealed file, read through its decrypting source); frame is an
    // image file holding its first frame.
    COMMANDS.put("media", (host, rest) -> {
      String[] w = rest.trim().split("\\s+");
      device.MediaDecoder.holds(w[0].equals("-") ? null : w[0], Integer.parseInt(w[1]), Integer.parseInt(w[2]),
          Integer.parseInt(w[3]), Integer.parseInt(w[4]), w.length > 5 ? w[5] : null);
    });
    COMMANDS.put("window", (host, rest) -> {
      int flags = host.activity.getWindow().getAttributes().flags;
      System.out.println("window flags=0x" + Integer.toHexString(flags) + ((flags & 8192) != 0 ? " FLAG_SECURE" : ""));
    });
    // "age <relative path> <hours>": the file or folder in the data folder was last changed that long ago.
    COMMANDS.put("age", (host, rest) -> {
      String[] w = rest.trim().split("\\s+");
      java.io.File f = new java.io.File(host.activity.getDataDir(), w[0]);
      f.setLastModified(System.currentTimeMillis() - (long) (Double.parseDouble(w[1]) * 3600_000L));
    });
    // The user leaves the app and comes back (onPause, onResume).
    COMMANDS.put("resume", (host, rest) -> host.controller.pause().resume());
    // A preference the Dart side keeps, e.g. "prefs FlutterSharedPreferences flutter.delivery_mode checkins"
    // ("-" removes it); "prefs bool <file> <key> true|false" writes a boolean one, e.g. the push
    // helper's "prefs bool helper_push owed.2004 true".
    COMMANDS.put("prefs", (host, rest) -> {
      boolean bool = rest.startsWith("bool ");
      String[] w = (bool ? rest.substring(5) : rest).trim().split("\\s+", 3);
      android.content.SharedPreferences.Editor e = host.activity.getSharedPreferences(w[0], 0).edit();
      (w[2].equals("-") ? e.remove(w[1]) : bool ? e.putBoolean(w[1], Boolean.parseBoolean(w[2])) : e.putString(w[1], w[2])).commit();
    });
    // JobScheduler: "jobs" lists the pending jobs, "job <id>" runs that job's service as the system would.
    COMMANDS.put("jobs", (host, rest) -> {
      for (android.app.job.JobInfo j : host.activity.getSystemService(android.app.job.JobScheduler.class).getAllPendingJobs()) {
        System.out.println("job " + j.getId() + " " + j.getService().getShortClassName() + " delay=" + j.getMinLatencyMillis());
      }
    });
    // "schedule <id> <service> [delay ms]": a job on one of the app's job services, scheduled as a helper
    // outside this program does (the push helper: e.g. "schedule 2004 .HaloPeriodicJobService").
    COMMANDS.put("schedule", (host, rest) -> {
      String[] w = rest.trim().split("\\s+");
      host.activity.getSystemService(android.app.job.JobScheduler.class).schedule(new android.app.job.JobInfo.Builder(
          Integer.parseInt(w[0]), android.content.ComponentName.createRelative(host.activity, w[1]))
          .setMinimumLatency(w.length > 2 ? Long.parseLong(w[2]) : 0).build());
    });
    COMMANDS.put("job", (host, rest) -> {
      android.app.job.JobScheduler scheduler = host.activity.getSystemService(android.app.job.JobScheduler.class);
      android.app.job.JobInfo j = scheduler.getPendingJob(Integer.parseInt(rest.trim()));
      if (j == null) {
        System.out.println("! no pending job " + rest.trim());
        return;
      }
      // A one-off job is no longer pending once it runs; the service may schedule it again.
      scheduler.cancel(j.getId());
      Class<? extends android.app.job.JobService> c = Class.forName(j.getService().getClassName()).asSubclass(android.app.job.JobService.class);
      boolean more = org.robolectric.Robolectric.buildService(c).create().get().onStartJob(null);
      host.idle();
      System.out.println("job " + j.getId() + " ran " + c.getSimpleName() + (more ? " (working on)" : ""));
    });
    // The app's data folder, as a person with a file browser sees it: "data <relative path> [text]"
    // writes a file there; "data" alone lists its entries.
    COMMANDS.put("data", (host, rest) -> {
      java.io.File dir = host.activity.getDataDir();
      if (!rest.isBlank() && new java.io.File(dir, rest.trim()).isDirectory()) dir = new java.io.File(dir, rest.trim());
      if (rest.isBlank() || dir != host.activity.getDataDir()) {
        String[] names = dir.list();
        java.util.Arrays.sort(names);
        System.out.println("data " + dir + " " + String.join(" ", names));
        return;
      }
      String[] w = rest.trim().split("\\s+", 2);
      java.io.File f = new java.io.File(dir, w[0]);
      f.getParentFile().mkdirs();
      java.nio.file.Files.writeString(f.toPath(), w.length > 1 ? w[1] : "");
      System.out.println("data " + f);
    });
  }

  /** The last chooser the app started ("chosen" answers it). */
  static Intent lastChooser;

  public static void main(String[] args) {
    org.junit.runner.Result result = JUnitCore.runClasses(Session.class);
    for (org.junit.runner.notification.Failure f : result.getFailures()) System.err.println(f.getTrace());
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @RunWith(RobolectricTestRunner.class)
  @org.robolectric.annotation.Config(shadows = {device.Sensor.class, device.MediaDecoder.Player.class, device.MediaDecoder.Retriever.class, device.DescriptorTable.class})
  public static final class Session {
    private final List<Host.Reply> pending = new ArrayList<>();
    private int eventsShown;

    @Test
    public void run() throws Exception {
      BlockingQueue<String> lines = new LinkedBlockingQueue<>();
      Thread reader = new Thread(() -> {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
          for (String l; (l = in.readLine()) != null; ) lines.add(l);
        } catch (Exception ignored) {
        }
        lines.add("\u0004");
      });
      reader.setDaemon(true);
      reader.start();
      // The device's keystore (stand-in), empty at each start.
      device.keystore.AndroidKeyStoreProvider.install();
      // The device's free space (StatFs) for the cache: 4 GiB, so copies have room.
      device.Storage.free(org.robolectric.RuntimeEnvironment.getApplication(), 1 << 20);
      Host host = Host.start();
      System.out.println("ready");
      while (true) {
        flush(host);
        String line = lines.poll(20, TimeUnit.MILLISECONDS);
        if (line == null) continue;
        if (line.equals("\u0004") || line.trim().equals("quit")) break;
        if (line.isBlank() || line.startsWith("#")) continue;
        try {
          command(host, line.trim());
        } catch (Exception | AssertionError e) {
          System.out.println("! " + e);
        }
      }
      // End of input: wait for outstanding replies, then close the activity (engine clean-up).
      long end = System.currentTimeMillis() + Host.TIMEOUT_MS;
      while (!pending.isEmpty() && System.currentTimeMillis() < end) {
        flush(host);
        Thread.sleep(20);
      }
      host.controller.pause().stop().destroy();
      flush(host);
    }

    private void command(Host host, String line) throws Exception {
      String word = line.split("\\s+", 2)[0];
      String rest = line.substring(word.length()).trim();
      Command c = COMMANDS.get(word);
      if (c != null) {
        c.run(host, rest);
      } else if (word.contains("/")) {
        String[] w = rest.split("\\s+", 2);
        Object args = w.length > 1 ? fromJson(new JSONArray("[" + w[1] + "]").get(0)) : null;
        Host.Reply r = host.send(word, w[0], args);
        pending.add(r);
        // Replies keep the order of the calls unless a call waits longer (e.g. on the user).
        long end = System.currentTimeMillis() + 2000;
        while (r.count == 0 && System.currentTimeMillis() < end) {
          flush(host);
          Thread.sleep(20);
        }
      } else {
        System.out.println("! unknown command " + word + " (channel calls are: <channel> <method> [json])");
      }
    }

    private void flush(Host host) {
      host.idle();
      for (; eventsShown < host.events.size(); eventsShown++) {
        Host.Event e = host.events.get(eventsShown);
        System.out.println("event " + e.channel + " " + e.call.method + " " + toJson(e.call.arguments));
      }
      for (Iterator<Host.Reply> it = pending.iterator(); it.hasNext(); ) {
        Host.Reply r = it.next();
        if (r.count == 0) continue;
        it.remove();
        if (r.kind.equals("reply")) System.out.println("reply " + toJson(r.value));
        else if (r.kind.equals("error")) System.out.println("error " + r.code + " " + r.message + " " + toJson(r.value));
        else System.out.println("notImplemented");
      }
      for (ShadowActivity.IntentForResult s : host.started()) {
        if (Intent.ACTION_CHOOSER.equals(s.intent.getAction())) lastChooser = s.intent;
        System.out.println("started" + (s.requestCode >= 0 ? " for result " + s.requestCode : "") + " " + describe(s.intent));
      }
      // Services the app starts: the device runs the app's own, and shows a foreground notification.
      android.app.Application app = host.activity.getApplication();
      for (Intent i; (i = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null; ) {
        System.out.println("service " + describe(i));
        if (i.getComponent() == null || !app.getPackageName().equals(i.getComponent().getPackageName())) continue;
        try {
          Class<? extends android.app.Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(android.app.Service.class);
          android.app.Service svc = org.robolectric.Robolectric.buildService(c, i).create().startCommand(0, 1).get();
          android.app.Notification n = org.robolectric.Shadows.shadowOf(svc).getLastForegroundNotification();
          if (n != null) System.out.println("foreground " + c.getSimpleName() + " channel=" + n.getChannelId());
        } catch (ReflectiveOperationException e) {
          System.out.println("! " + e);
        }
      }
    }
  }

  /** intent text <text> | intent stream <uri|path> [mime] | intent streams <mime> <uri|path>... */
  static void intent(Host host, String rest) {
    String[] w = rest.split("\\s+", 2);
    Intent i = new Intent(Intent.ACTION_SEND);
    if (w[0].equals("text")) {
      i.setType("text/plain").putExtra(Intent.EXTRA_TEXT, w.length > 1 ? w[1] : "");
    } else if (w[0].equals("stream")) {
      String[] a = w[1].split("\\s+");
      i.setType(a.length > 1 ? a[1] : "application/octet-stream").putExtra(Intent.EXTRA_STREAM, uri(a[0]));
    } else {
      String[] a = w[1].split("\\s+");
      ArrayList<Uri> uris = new ArrayList<>();
      for (int k = 1; k < a.length; k++) uris.add(uri(a[k]));
      i = new Intent(Intent.ACTION_SEND_MULTIPLE).setType(a[0]).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }
    host.intent(i);
  }

  static Uri uri(String s) {
    return s.contains(":") ? Uri.parse(s) : Uri.fromFile(new java.io.File(s));
  }

  static String describe(Intent i) {
    StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
    if (i.getType() != null) b.append(" type=").append(i.getType());
    if (i.getData() != null) b.append(" data=").append(i.getData());
    if (i.getComponent() != null) b.append(" component=").append(i.getComponent().flattenToShortString());
    Bundle x = i.getExtras();
    if (x != null) {
      for (String k : x.keySet()) {
        Object v = x.get(k);
        b.append(' ').append(k).append('=')
            .append(v instanceof Intent ? "{" + describe((Intent) v) + "}" : v != null && v.getClass().isArray() ? toJson(v) : v);
      }
    }
    return b.toString();
  }

  /** JSON value to the Java form Dart's codec gives: HashMap, ArrayList, Integer/Long/Double, byte[]. */
  public static Object fromJson(Object v) throws Exception {
    if (v == JSONObject.NULL) return null;
    if (v instanceof JSONObject) {
      JSONObject o = (JSONObject) v;
      if (o.length() == 1 && o.has("$b64")) return Base64.decode(o.getString("$b64"), Base64.NO_WRAP);
      HashMap<String, Object> m = new HashMap<>();
      for (Iterator<String> k = o.keys(); k.hasNext(); ) {
        String key = k.next();
        m.put(key, fromJson(o.get(key)));
      }
      return m;
    }
    if (v instanceof JSONArray) {
      JSONArray a = (JSONArray) v;
      ArrayList<Object> l = new ArrayList<>();
      for (int k = 0; k < a.length(); k++) l.add(fromJson(a.get(k)));
      return l;
    }
    if (v instanceof Long && (Long) v == ((Long) v).intValue()) return ((Long) v).intValue();
    return v;
  }

  public static String toJson(Object v) {
    Object w = wrap(v);
    return (w instanceof String ? JSONObject.quote((String) w) : String.valueOf(w)).replace("\\/", "/");
  }

  private static Object wrap(Object v) {
    if (v == null) return JSONObject.NULL;
    if (v instanceof byte[]) {
      try {
        return new JSONObject().put("$b64", Base64.encodeToString((byte[]) v, Base64.NO_WRAP));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    if (v instanceof Map) {
      JSONObject o = new JSONObject();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
        try {
          o.put(String.valueOf(e.getKey()), wrap(e.getValue()));
        } catch (Exception x) {
          throw new RuntimeException(x);
        }
      }
      return o;
    }
    if (v instanceof Iterable) {
      JSONArray a = new JSONArray();
      for (Object e : (Iterable<?>) v) a.put(wrap(e));
      return a;
    }
    if (v.getClass().isArray()) {
      JSONArray a = new JSONArray();
      for (int k = 0; k < java.lang.reflect.Array.getLength(v); k++) a.put(wrap(java.lang.reflect.Array.get(v, k)));
      return a;
    }
    return v instanceof Number || v instanceof Boolean ? v : String.valueOf(v);
  }
}
