package app.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import app.biometric.HaloJobs;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowJobService;
import testing.Host;

// A plain application, so no start-up clean-up of HaloApplication runs beside the tests;
// ApplicationStartTest runs the manifest's application.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupTest {
  Application app;
  JobScheduler jobs;

  @Before
  public void freshProcess() {
    app = RuntimeEnvironment.getApplication();
    jobs = app.getSystemService(JobScheduler.class);
  }

  static void await(BooleanSupplier done) throws Exception {
    for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
    }
  }

  /** A copy in its own folder under cache/<dir>, two hours old when stale. */
  File copy(String dir, boolean stale) throws Exception {
    File folder = new File(app.getCacheDir(), dir);
    folder.mkdirs();
    new File(folder, "f.bin").createNewFile();
    if (stale) folder.setLastModified(System.currentTimeMillis() - 2 * 3600_000L);
    return folder;
  }

  void database() throws Exception {
    File db = new File(app.getDataDir(), "app_flutter/halo.db");
    db.getParentFile().mkdirs();
    db.createNewFile();
  }

  boolean listenerStarted() {
    boolean started = false;
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
      started |= i.getComponent().getClassName().equals(HaloListenerService.class.getName());
    }
    return started;
  }

  @Test
  public void resumeStartsTheForegroundListenerOnlyWithTheDatabaseAndNotInCheckinsOrHelperMode() throws Exception {
    Host host = Host.start();
    assertFalse(listenerStarted());
    database();
    SharedPreferences flutter = app.getSharedPreferences("FlutterSharedPreferences", 0);
    for (String mode : new String[] {"checkins", "helper"}) {
      flutter.edit().putString("flutter.delivery_mode", mode).commit();
      host.controller.pause().resume();
      assertFalse(mode, listenerStarted());
    }
    flutter.edit().remove("flutter.delivery_mode").commit();
    host.controller.pause().resume();
    assertTrue(listenerStarted());
    HaloListenerService service =
        Robolectric.buildService(HaloListenerService.class).create().startCommand(0, 1).get();
    assertEquals("halo_listener_v2", shadowOf(service).getLastForegroundNotification().getChannelId());
  }

  @Test
  public void notificationPermissionIsAskedOnceAndAgainOnlyWhileARationaleIsOffered() {
    Host host = Host.start();
    assertEquals("android.permission.POST_NOTIFICATIONS",
        shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
    host.permission(false);
    // A new process, denied before and no rationale offered: not asked.
    DalrivikActivity.notifPermissionRequested = false;
    Host again = Host.start();
    assertNull(shadowOf(again.activity).getLastRequestedPermission());
    again.controller.pause();
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS", true);
    DalrivikActivity.notifPermissionRequested = false;
    again.controller.resume();
    assertNotNull(shadowOf(again.activity).getLastRequestedPermission());
  }

  @Test
  public void resumeRemovesStaleShareCopiesAndSchedulesTheSweep() throws Exception {
    File stale = copy("share/a", true);
    File fresh = copy("share_q/b", false);
    Host.start();
    await(() -> !stale.exists() && jobs.getPendingJob(CopySweepJobService.jobId) != null);
    assertTrue(fresh.exists());
  }

  @Test
  public void copySweepJobRemovesStaleCopiesFinishesAndReschedules() throws Exception {
    File stale = copy("open/a", true);
    File fresh = copy("share/b", false);
    CopySweepJobService service = Robolectric.buildService(CopySweepJobService.class).create().get();
    assertTrue(service.onStartJob(null));
    ShadowJobService shadow = shadowOf(service);
    await(() -> shadow.getIsJobFinished() && jobs.getPendingJob(CopySweepJobService.jobId) != null);
    assertFalse(stale.exists());
    assertTrue(fresh.exists());
    assertFalse(shadow.getIsRescheduleNeeded());
  }

  @Test
  public void periodicJobReschedulesOwedJobsThatAreNotPendingOnlyWithTheDatabase() throws Exception {
    SharedPreferences owed = app.getSharedPreferences("helper_push", 0);
    owed.edit().putBoolean("owed.2004", true).putBoolean("owed.2005", true).commit();
    HaloPeriodicJobService service = Robolectric.buildService(HaloPeriodicJobService.class).create().get();
    assertFalse(service.onStartJob(null));
    assertNull(jobs.getPendingJob(2004));
    database();
    HaloJobs.scheduleLatencyJob(app, 60_000L); // 2005 already pending: stays owed
    service.onStartJob(null);
    assertNotNull(jobs.getPendingJob(2004));
    assertFalse(owed.getBoolean("owed.2004", true));
    assertTrue(owed.getBoolean("owed.2005", false));
    jobs.cancel(2005);
    service.onStartJob(null);
    assertEquals(5000L, jobs.getPendingJob(2005).getMinLatencyMillis());
    assertFalse(owed.getBoolean("owed.2005", true));
  }
}
