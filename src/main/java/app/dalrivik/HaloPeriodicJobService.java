package app.dalrivik;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.biometric.ServiceRestartTask;

/**
 * Periodic job: re-schedules the jobs owed in helper_push (ServiceRestartTask kind 2). The work
 * is a few preference reads and schedule calls, so it runs here and the job is done on return.
 */
public final class HaloPeriodicJobService extends JobService {
    @Override
    public final boolean onStartJob(JobParameters params) {
        new ServiceRestartTask(2, this).run();
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return false;
    }
}
