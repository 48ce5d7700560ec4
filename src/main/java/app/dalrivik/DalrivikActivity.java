package app.dalrivik;

import compat.PermissionHelper;

import embedding.FlutterHostActivity;
import embedding.HaloSession;

import engine.FlutterEngine;
import engine.FlutterEngineCache;

import callback.ResultCallback;

import dart.DartExecutor;

import handlers.DispatchingHandler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import jobs.ActivityTask;

import collections.CollectionUtils;

import video.VideoController;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import messaging.BinaryMessenger;

import plugin.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import platform.FilePicker;
import platform.ServiceStarter;

import startup.Bootstrap;

import tasks.FileTask;

public final class DalrivikActivity extends FlutterHostActivity {
  /**
   * Static, so it survives activity recreation within the same process.
   */
  public static boolean notifPermissionRequested = false;
  public VideoController videoController;
  public boolean secureEnabled = false;
  public ResultCallback pendingSaveCallback;
  public String pendingSavePath;
  public final int saveRequestCode = 7311;
  public final FilePicker filePicker = new FilePicker(this);

  /**
   * Depth-first search; returns the first SurfaceView found, or null if the tree has none.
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
    // Cached under the same id that getCachedEngineId looks up.
    FlutterEngineCache.getInstance().engines.put("halo_engine", flutterEngine);

    BinaryMessenger messenger = (BinaryMessenger) executor.binaryMessenger;
    // Register file picker on the Dart messenger
    BinaryMessenger messenger2 = (BinaryMessenger) executor.binaryMessenger;
    {
      MethodChannel ch = new MethodChannel(messenger2, "halo/tools");
      filePicker.channel = ch;
      ch.setMethodCallHandler(new DispatchingHandler(20, filePicker));
      // Runs after the channel is attached, so the launch intent is handled with the channel in
      // place.
      filePicker.handleIntent(getIntent());
    }
    // Register video channel
    {
      FlutterRenderer renderer = flutterEngine.renderer;
      VideoController controller = new VideoController(renderer);
      MethodChannel channel = new MethodChannel(messenger, "dalrivik/video");
      channel.setMethodCallHandler(new DispatchingHandler(18, controller));
      videoController = controller;
    }

    // Register platform channel
    new MethodChannel(messenger, "halo/platform").setMethodCallHandler(new DispatchingHandler(19, this));
  }

  @Override
  public final void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    VideoController c = videoController;
    if (c != null) {
      // Keys are copied to a list before disposing, so disposal can change the players map without
      // breaking the loop.
      Set keys = ((HashMap) c.players).keySet();
      for (Object obj : CollectionUtils.toList(keys)) {
        c.disposePlayer(((Number) obj).longValue());
      }
    }
    // Cleared so a later cleanup does not dispose the same players again.
    this.videoController = null;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    FilePicker fp = this.filePicker;
    switch (requestCode) {
      case 7321: {
        ResultCallback cb = fp.pickCallback;
        // Each callback is cleared before it is answered, so a repeated result for the same code
        // never replies twice.
        if (cb == null) break;
        fp.pickCallback = null;
        Uri uri = data != null ? data.getData() : null;
        // -1 is Activity.RESULT_OK; a cancel, a missing URI or an inaccessible URI all reply null.
        if (resultCode == -1 && uri != null && fp.canAccess(uri)) {
          cb.success(fp.describeUri(uri, null));
        } else {
          cb.success(null);
        }
        break;
      }
      case 7322: {
        ResultCallback cb = fp.deleteCallback;
        if (cb == null) break;
        fp.deleteCallback = null;
        cb.success(resultCode == -1 ? "deleted" : "kept");
        break;
      }
      case 7323: {
        ResultCallback cb = fp.exportCallback;
        if (cb == null) break;
        // The source path must be read before the fields are cleared below.
        String srcPath = fp.exportPath;
        fp.exportCallback = null;
        fp.exportPath = null;
        Uri dest = data != null ? data.getData() : null;
        if (resultCode == -1 && dest != null && srcPath != null) {
          // The copy runs on its own thread, and the callback is handed to it to reply when done.
          new Thread(new FileTask(fp, dest, srcPath, cb, 9)).start();
        } else {
          cb.success("kept");
        }
        break;
      }
      case 7324: {
        ResultCallback cb = fp.multiPickCallback;
        if (cb == null) break;
        fp.multiPickCallback = null;
        Uri picked = data != null ? data.getData() : null;
        if (resultCode == -1 && picked != null) {
          fp.pickedUris.add(picked.toString());
          cb.success(picked.toString());
        } else {
          cb.success(null);
        }
        break;
      }
      // The save request code is matched here rather than as a case, and any other unknown code
      // falls through with no reply.
      default: {
        if (requestCode == this.saveRequestCode) {
          ResultCallback cb = this.pendingSaveCallback;
          if (cb == null) break;
          String srcPath = this.pendingSavePath;
          this.pendingSaveCallback = null;
          this.pendingSavePath = null;
          Uri dest = data != null ? data.getData() : null;
          if (resultCode == -1 && dest != null && srcPath != null) {
            new Thread(new FileTask(this, dest, srcPath, cb, 8)).start();
          } else {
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
    // Keeps getIntent() returning the newest intent.
    setIntent(intent);
    this.filePicker.handleIntent(intent);
  }

  @Override
  public final void onResume() {
    super.onResume();
    new Thread(new ActivityTask(21, this)).start();
    // Ask for POST_NOTIFICATIONS on Android 13+ at most once per process.
    if (Build.VERSION.SDK_INT >= 33) {
      // 0 is PackageManager.PERMISSION_GRANTED.
      if (!notifPermissionRequested &&
          PermissionHelper.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
        // Once asked before, only ask again while the system still offers a rationale.
        android.content.SharedPreferences sp = getSharedPreferences("halo_perm", 0);
        boolean alreadyAsked = sp.getBoolean("asked_post_notifications", false);
        boolean denyForever = alreadyAsked
            && !PermissionHelper.shouldShowRationale(this, "android.permission.POST_NOTIFICATIONS");
        if (!denyForever) {
          notifPermissionRequested = true;
          // Stored before the request, so the next launch can tell the permission was already
          // asked once.
          sp.edit().putBoolean("asked_post_notifications", true).apply();
          PermissionHelper.requestPermissions(
              this,
              new String[] {"android.permission.POST_NOTIFICATIONS"},
              1001);
        } else {
          // The flag is set even when not asking, so this check is skipped for the rest of the
          // process.
          notifPermissionRequested = true;
        }
      }
    }
    // Start the HALO background listener.
    startHaloListener();
    Bootstrap.run(this);
  }

  @Override
  public final String getCachedEngineId() {
    FlutterEngineCache cache = FlutterEngineCache.getInstance();
    // Returns null when no engine is cached under that id.
    if (cache.get("halo_engine") != null) {
      return "halo_engine";
    }
    return null;
  }

  public final void setScreenSecure(boolean z) {
    Log.i("dalrivik", "setSecure on=" + z + " was=" + this.secureEnabled);
    // 8192 is WindowManager.LayoutParams.FLAG_SECURE
    if (z) {
      getWindow().addFlags(8192);
    } else {
      getWindow().clearFlags(8192);
    }
    View decorView = getWindow().getDecorView();
    SurfaceView sv = findSurfaceView(decorView);
    // The SurfaceView has its own surface, so it is marked separately; only the first one found is
    // marked.
    if (sv != null) {
      sv.setSecure(z);
    }
    this.secureEnabled = z;
  }

  /**
   * Read the current delivery mode from Flutter prefs and start the
   * foreground listener service unless the mode is "checkins" or "helper".
   */
  public final void startHaloListener() {
    String mode;
    try {
      SharedPreferences prefs = getSharedPreferences("FlutterSharedPreferences", 0);
      String raw = prefs.getString("flutter.delivery_mode", null);
      // A missing or unreadable setting counts as "always", which starts the listener.
      mode = raw != null ? raw : "always";
    } catch (Exception ignored) {
      mode = "always";
    }

    boolean shouldRun = !mode.equals("checkins") &&
                        !mode.equals("helper");

    // Only start if the database file exists
    boolean dbExists = true;
    try {
      dbExists = new File(getDataDir(), "app_flutter/halo.db").exists();
    } catch (Exception ignored) {}

    if (shouldRun && dbExists) {
      Intent svc = new Intent(this, HaloListenerService.class);
      // On API 26 and up the start goes through ServiceStarter instead of startService.
      if (Build.VERSION.SDK_INT >= 26) {
        ServiceStarter.startForeground(this, svc);
      } else {
        startService(svc);
      }
    }
  }
}
