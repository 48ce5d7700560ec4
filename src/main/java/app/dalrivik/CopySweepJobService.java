package app.dalrivik;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.biometric.TaskRunnable2;

/**
 * Removes stale share copies (TaskRunnable2 kind 0), which calls jobFinished itself.
 */
public final class CopySweepJobService extends JobService {
    public static final int jobId = 2006;

    @Override
    public final boolean onStartJob(JobParameters params) {
        new Thread(new TaskRunnable2(0, this, params)).start();
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return false;
    }
}
