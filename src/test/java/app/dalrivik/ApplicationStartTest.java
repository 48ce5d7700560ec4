package app.dalrivik;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The application Robolectric makes from the manifest, as the program starts.
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
  @Test
  public void applicationStartRemovesStaleCopiesAndEmptiesToolsOut() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File cache = app.getCacheDir();
    File staleShare = new File(cache, "open/a"), tool = new File(cache, "tools_out/t");
    File staleBackup = new File(cache, "backup_out/a"), freshBackup = new File(cache, "backup_out/b");
    for (File copy : new File[] {staleShare, tool, staleBackup, freshBackup}) {
      copy.mkdirs();
      new File(copy, "f.bin").createNewFile();
    }
    staleShare.setLastModified(System.currentTimeMillis() - 2 * 3600_000L);
    staleBackup.setLastModified(System.currentTimeMillis() - 2 * 3600_000L);
    // Robolectric started it on an empty cache; it starts again, now with the copies an earlier run left.
    app.onCreate();
    JobScheduler jobs = app.getSystemService(JobScheduler.class);
    StartupTest.await(() -> !staleShare.exists() && jobs.getPendingJob(CopySweepJobService.jobId) != null
        && !tool.exists() && !staleBackup.exists());
    assertTrue(freshBackup.exists());
  }
}
