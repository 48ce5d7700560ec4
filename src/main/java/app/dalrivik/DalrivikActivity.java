/*
 * Hosts a Flutter engine, caches it under "halo_engine" so getCachedEngineId hands it back, and
 * wires four method channels on its messenger: halo/tools to the file picker, dalrivik/video to a
 * player relay, halo/pdf to a PDF manager and halo/platform to this activity. Picker and save
 * results come back through onActivityResult, which takes the waiting Dart callback by request
 * code, clears it and answers it once. Each resume may ask for the notification permission, starts
 * the listener service and runs Bootstrap. Each start registers system-dialog, screen-capture and
 * screen-recording listeners, and each stop removes them. Helpers copy files into the cache, look
 * up MIME types and document sizes, and switch FLAG_SECURE.
 */
package app.dalrivik;

import compat.PermissionHelper;

import embedding.FlutterHostActivity;
import embedding.HaloSession;

import engine.FlutterEngine;
import engine.FlutterEngineCache;

import dart.DartExecutor;

import app.camera.compat.ChannelDispatcher;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import app.biometric.ServiceRestartTask;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

import app.camera.compat.ChannelRelay;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import messaging.BinaryMessenger;

import plugin.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import app.biometric.ActionTask;
import app.biometric.AppDataWiper;
import app.biometric.FallbackDataSource;
import app.biometric.HaloHelper;
import app.biometric.PdfDocumentManager;
import app.biometric.ScreenCaptureListener;
import app.biometric.SealConsumer;
import app.biometric.SealedFile;
import app.biometric.SealedInputStream;
import app.biometric.SecureScreenController;
import app.biometric.ShareIntentHandler;
import app.biometric.SystemDialogReceiver;
import app.biometric.WindowFlagAction;
import app.camera.compat.NotificationAudioHelper;
import plugin.MethodChannel.Result;

import startup.Bootstrap;

import tasks.FileTask;

public final class DalrivikActivity extends FlutterHostActivity {
  /** Read only into unused locals by the tasks. */
  public static boolean active;
  public static boolean initialized;
  public static boolean started;
  /**
   * Static, so it outlives a recreated activity within the process; onResume sets it on both
   * branches once it has decided whether to ask.
   */
  public static boolean notifPermissionRequested = false;
  /**
   * Set in configureFlutterEngine and read, then cleared, in cleanUpFlutterEngine.
   */
  public ChannelRelay videoController;
  /**
   * The last value given to setScreenSecure; here it is only read for the log line.
   */
  public boolean secureEnabled = false;
  /**
   * Paired with pendingSavePath and answered in the default branch of onActivityResult; both are
   * cleared before the answer.
   */
  public Result pendingSaveCallback;
  public String pendingSavePath;
  /**
   * 7311 is outside the picker's codes 7321 to 7324, so its result falls through to the default
   * branch.
   */
  public final int saveRequestCode = 7311;
  public final ShareIntentHandler filePicker = new ShareIntentHandler(this);
  /** The window's secure state: FLAG_SECURE, and from API 33 the recents screenshot. */
  public final FallbackDataSource repo = new FallbackDataSource(
      new WindowFlagAction(this, 0), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new WindowFlagAction(this, 1) : null);
  /** The halo/platform channel, for events to Dart. */
  public MethodChannel bridge;
  /** Sends "shot" and "rec:1"/"rec:0" while the activity is started. */
  public final SecureScreenController screen = new SecureScreenController(this);
  /**
   * These three are non-null only between onStart and onStop.
   */
  public SystemDialogReceiver dialogReceiver;
  public ScreenCaptureListener captureListener;
  public SealConsumer recordingListener;
  public PdfDocumentManager pdfManager;

  /**
   * Depth-first search: the view itself is checked before its children, and children go in index
   * order, so the first SurfaceView met is returned; null when the tree has none.
   */
  public static SurfaceView findSurfaceView(View v) {
    if (v instanceof SurfaceView) return (SurfaceView) v;
    if (v instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) v;
      for (int i = 0; i < vg.getChildCount(); i++) {
        View child = vg.getChildAt(i);
        SurfaceView sv = findSurfaceView(child);
        if (sv != null) return sv;
      }
    }
    return null;
  }

  @Override
  public final void configureFlutterEngine(FlutterEngine flutterEngine) {
    DartExecutor executor = flutterEngine.dartExecutor;
    HaloSession session = hostSession;
    if (session == null || !session.options.enabled) {
      android.support.v4.media.session.b_2.K(flutterEngine);
    }
    // put replaces any engine already stored under this key; getCachedEngineId only returns the id
    // once this entry exists.
    FlutterEngineCache.getInstance().engines.put("halo_engine", flutterEngine);

    BinaryMessenger messenger = executor.binaryMessenger;
    // Register file picker on the Dart messenger
    {
      MethodChannel ch = new MethodChannel(messenger, "halo/tools");
      // The channel is set on the picker before the launch intent is handed to it.
      filePicker.channel = ch;
      ch.setMethodCallHandler(new ChannelDispatcher(20, filePicker));
      filePicker.handleIntent(getIntent());
    }
    // Register video channel
    {
      FlutterRenderer renderer = flutterEngine.renderer;
      ChannelRelay controller = new ChannelRelay(renderer);
      MethodChannel channel = new MethodChannel(messenger, "dalrivik/video");
      channel.setMethodCallHandler(new ChannelDispatcher(2, controller));
      videoController = controller;
    }

    // Register PDF channel
    pdfManager = new PdfDocumentManager();
    // Only pdfManager is kept, because cleanUpFlutterEngine needs its executor.
    new MethodChannel(messenger, "halo/pdf").setMethodCallHandler(new ChannelDispatcher(3, pdfManager));

    // Register platform channel
    (bridge = new MethodChannel(messenger, "halo/platform")).setMethodCallHandler(new ChannelDispatcher(19, this));
  }

  @Override
  public final void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    ChannelRelay c = videoController;
    if (c != null) {
      Set keys = ((HashMap) c.extra).keySet();
      // The keys of extra are copied into a list first, so closing players does not loop over the
      // live key set; each key is a Number holding a player id.
      for (Object obj : CollectionsKt.toList(keys)) {
        c.closePlayer(((Number) obj).longValue());
      }
    }
    this.videoController = null;
    // Open PDFs are closed on the manager's thread, after any call already queued there.
    if (pdfManager != null) {
      pdfManager.executor.execute(new ServiceRestartTask(6, pdfManager));
      // The close task is queued before shutdown, since a shut-down executor rejects new tasks;
      // already queued work still runs.
      pdfManager.executor.shutdown();
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ShareIntentHandler fp = this.filePicker;
    // Each case clears its pending callback before answering, so a result arriving with no
    // callback waiting is ignored.
    switch (requestCode) {
      case 7321: {
        Result cb = fp.pendingPick;
        if (cb == null) break;
        fp.pendingPick = null;
        Uri uri = data != null ? data.getData() : null;
        // Only a foreign content URI is described; a cancel, missing data or any other URI answers
        // null.
        if (resultCode == RESULT_OK && uri != null && fp.isForeignContentUri(uri)) {
          cb.success(fp.describeUri(uri));
        } else {
          cb.success(null);
        }
        break;
      }
      case 7322: {
        Result cb = fp.pendingDelete;
        if (cb == null) break;
        fp.pendingDelete = null;
        cb.success(resultCode == RESULT_OK ? "deleted" : "kept");
        break;
      }
      case 7323: {
        Result cb = fp.saveCallback;
        if (cb == null) break;
        String srcPath = fp.pendingFilePath;
        fp.saveCallback = null;
        fp.pendingFilePath = null;
        Uri dest = data != null ? data.getData() : null;
        if (resultCode == RESULT_OK && dest != null && srcPath != null) {
          // The copy runs off the main thread, and the task gets the callback to answer.
          new Thread(new FileTask(fp, dest, srcPath, cb, 9)).start();
        } else {
          // A cancel, a missing destination or a missing source path answers "kept".
          cb.success("kept");
        }
        break;
      }
      case 7324: {
        Result cb = fp.pendingCreate;
        if (cb == null) break;
        fp.pendingCreate = null;
        Uri picked = data != null ? data.getData() : null;
        if (resultCode == RESULT_OK && picked != null) {
          // The URI is recorded in createdUris before Dart gets its string.
          fp.createdUris.add(picked.toString());
          cb.success(picked.toString());
        } else {
          cb.success(null);
        }
        break;
      }
      default: {
        // For example 7311 matches here and is handled; any other unknown code is ignored.
        if (requestCode == this.saveRequestCode) {
          Result cb = this.pendingSaveCallback;
          if (cb == null) break;
          String srcPath = this.pendingSavePath;
          this.pendingSaveCallback = null;
          this.pendingSavePath = null;
          Uri dest = data != null ? data.getData() : null;
          if (resultCode == RESULT_OK && dest != null && srcPath != null) {
            new Thread(new FileTask(this, dest, srcPath, cb, 8)).start();
          } else {
            // This path answers false, not the "kept" string the picker's save uses.
            cb.success(false);
          }
          break;
        }
      }
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls, such as the one in configureFlutterEngine, see the
    // newest intent.
    setIntent(intent);
    this.filePicker.handleIntent(intent);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // A fresh thread runs this task on every resume.
    new Thread(new ServiceRestartTask(4, this)).start();
    // Ask for POST_NOTIFICATIONS on Android 13+ at most once per process.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (!notifPermissionRequested &&
          PermissionHelper.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
        // Once asked before, only ask again while the system still offers a rationale.
        android.content.SharedPreferences sp = getSharedPreferences("halo_perm", MODE_PRIVATE);
        boolean alreadyAsked = sp.getBoolean("asked_post_notifications", false);
        // Trace: never asked means a request; asked before with a rationale offered means a new
        // request; asked before with no rationale is taken as a lasting denial and nothing is
        // shown.
        boolean denyForever = alreadyAsked
            && !PermissionHelper.shouldShowRationale(this, "android.permission.POST_NOTIFICATIONS");
        if (!denyForever) {
          notifPermissionRequested = true;
          // The asked flag is written asynchronously with apply before the request goes out.
          sp.edit().putBoolean("asked_post_notifications", true).apply();
          PermissionHelper.requestPermissions(
              this,
              new String[] {"android.permission.POST_NOTIFICATIONS"},
              1001);
        } else {
          notifPermissionRequested = true;
        }
      }
    }
    // Start the HALO background listener.
    startHaloListener();
    // Runs on every resume, after the listener service start.
    Bootstrap.run(this);
  }

  @Override
  public final String getCachedEngineId() {
    // Null when nothing is cached under "halo_engine".
    FlutterEngineCache cache = FlutterEngineCache.getInstance();
    if (cache.get("halo_engine") != null) {
      return "halo_engine";
    }
    return null;
  }

  @Override
  public final void onStart() {
    super.onStart();
    // While started: "away" when the system closes its dialogs, "shot" on a screen capture (API
    // 34), "rec:1"/"rec:0" when screen recording starts or stops (API 35).
    screen.engine = bridge;
    // Set on each start and cleared in onStop, so the static field holds no task for a stopped
    // activity.
    HaloHelper.away = new ActionTask(0, this);
    dialogReceiver = new SystemDialogReceiver(0);
    IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // From API 33 the receiver is registered as not exported.
      registerReceiver(dialogReceiver, filter, RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(dialogReceiver, filter);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      captureListener = new ScreenCaptureListener(screen);
      registerScreenCaptureCallback(getMainExecutor(), captureListener);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      recordingListener = new SealConsumer(screen);
      // addScreenRecordingCallback returns the current recording state, so the controller learns
      // it at once rather than only on the next change.
      screen.updateRecording(getWindowManager().addScreenRecordingCallback(getMainExecutor(), recordingListener));
    }
  }

  @Override
  public final void onStop() {
    // Each listener is removed and nulled in the reverse order of onStart, so a second onStop
    // unregisters nothing twice.
    if (recordingListener != null) {
      getWindowManager().removeScreenRecordingCallback(recordingListener);
      recordingListener = null;
    }
    if (captureListener != null) {
      unregisterScreenCaptureCallback(captureListener);
      captureListener = null;
    }
    if (dialogReceiver != null) {
      unregisterReceiver(dialogReceiver);
      dialogReceiver = null;
    }
    HaloHelper.away = null;
    super.onStop();
  }

  /**
   * Copies a file, decrypting a sealed file with the key when one is given, into its own new folder
   * under cacheDir/dir/, named by the display name when given; null when the copy fails.
   */
  public final File copyToCache(File src, String name, String dir, byte[] key) {
    // A fresh random folder per copy keeps two copies with the same name from overwriting each
    // other.
    File folder = new File(new File(getCacheDir(), dir), UUID.randomUUID().toString());
    File out = new File(folder, name != null ? name : src.getName());
    try {
      // mkdirs also fails when the folder already exists, which a new UUID makes unlikely; either
      // way the copy returns null.
      if (!folder.mkdirs()) {
        return null;
      }
      // A key selects the sealed-file reader; try-with-resources closes both streams even when the
      // copy throws.
      try (InputStream in = key != null
              ? new SealedInputStream(new SealedFile(src.getPath(), key))
              : new FileInputStream(src);
          OutputStream os = new FileOutputStream(out)) {
        ByteStreamsKt.copyTo(in, os, 65536);
      }
      return out;
    } catch (Exception e) {
      // Any failure removes the folder with its partial output before returning null.
      AppDataWiper.deleteRecursive(folder);
      return null;
    }
  }

  /** The type for the file's extension, or application/octet-stream when it has none known. */
  public static String mimeTypeOf(File file) {
    // For example "Report.PDF" gives "pdf" and then "application/pdf"; a name without a dot gives
    // an empty extension, which has no mapping.
    String ext = FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    return mime != null ? mime : "application/octet-stream";
  }

  /** The document's size as its provider reports it (_size), or null when unknown. */
  public final Long querySize(Uri uri) {
    // A null cursor is allowed by try-with-resources; only the first row is read, and query
    // exceptions reach the caller.
    try (Cursor cursor = getContentResolver().query(uri, new String[] {"_size"}, null, null, null)) {
      if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
        return cursor.getLong(0);
      }
    }
    return null;
  }

  public final void setScreenSecure(boolean secure) {
    Log.i("dalrivik", "setSecure on=" + secure + " was=" + this.secureEnabled);
    if (secure) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    View decorView = getWindow().getDecorView();
    // Only the first SurfaceView in the decor tree gets its own secure flag; with none, only the
    // window flag changes.
    SurfaceView sv = findSurfaceView(decorView);
    if (sv != null) {
      sv.setSecure(secure);
    }
    this.secureEnabled = secure;
  }

  /**
   * Read the current delivery mode from Flutter prefs and start the
   * foreground listener service unless the mode is "checkins" or "helper".
   */
  public final void startHaloListener() {
    String mode;
    try {
      SharedPreferences prefs = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE);
      String raw = prefs.getString("flutter.delivery_mode", null);
      // A missing key, like a failed read, counts as "always".
      mode = raw != null ? raw : "always";
    } catch (Exception ignored) {
      mode = "always";
    }

    // For example "checkins" or "helper" gives false; "always" or any other value gives true.
    boolean shouldRun = !mode.equals("checkins") &&
                        !mode.equals("helper");

    // Only start if the database file exists
    boolean dbExists = true;
    try {
      dbExists = new File(getDataDir(), "app_flutter/halo.db").exists();
    } catch (Exception ignored) {}

    if (shouldRun && dbExists) {
      Intent svc = new Intent(this, HaloListenerService.class);
      // On API 26 and up the start goes through NotificationAudioHelper.startService.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationAudioHelper.startService(this, svc);
      } else {
        startService(svc);
      }
    }
  }
}
