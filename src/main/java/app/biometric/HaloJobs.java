package app.biometric;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import app.dalrivik.CopySweepJobService;
import app.dalrivik.HaloPeriodicJobService;

import java.io.File;

import kotlin.Pair;

/**
 * Static state and helpers of the background jobs (log tag "halo-engine").
 */
public final class HaloJobs {
    /** Deletes the stale entries of cache/tools_out, or all of them. */
    public static void sweepTools(File cacheDir, boolean all) {
        CacheSweeper.sweep(new File(cacheDir, "tools_out"), all);
    }

    /** Schedules the copy sweep to run once today's copies have turned stale. */
    public static void scheduleCopySweep(Context context) {
        context.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(
                CopySweepJobService.jobId,
                new ComponentName(context, CopySweepJobService.class))
                .setMinimumLatency(CacheSweeper.maxAgeMillis).build());
    }

    /** Job 2004 on the periodic job service, expedited from API 31. */
    public static void scheduleRetryJob(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(
                2004, new ComponentName(context, HaloPeriodicJobService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaMetricsBuilders.setExpedited(builder);
        context.getSystemService(JobScheduler.class).schedule(builder.build());
    }

    /** Job 2005 on the periodic job service, run no sooner than delayMillis from now. */
    public static void scheduleLatencyJob(Context context, long delayMillis) {
        context.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(
                2005, new ComponentName(context, HaloPeriodicJobService.class))
                .setMinimumLatency(delayMillis).build());
    }

    /** "halo-engine" log lines are written only while this is set. */
    public static volatile boolean debugLogging;

    /** (width, height) as shown: a rotation of 90 or 270 swaps them. */
    public static Pair<Integer, Integer> orientedSize(int width, int height, int rotation) {
        return rotation == 90 || rotation == 270 ? new Pair<>(height, width) : new Pair<>(width, height);
    }
}
