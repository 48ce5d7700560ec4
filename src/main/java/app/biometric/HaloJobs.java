package app.biometric;

/**
 * Static state and helpers of the background jobs (log tag "halo-engine").
 */
public final class HaloJobs {
    /** Deletes the stale entries of cache/tools_out, or all of them. */
    public static void sweepTools(java.io.File cacheDir, boolean all) {
        CacheSweeper.sweep(new java.io.File(cacheDir, "tools_out"), all);
    }

    /** Schedules the copy sweep to run once today's copies have turned stale. */
    public static void scheduleCopySweep(android.content.Context context) {
        context.getSystemService(android.app.job.JobScheduler.class).schedule(new android.app.job.JobInfo.Builder(
                app.dalrivik.CopySweepJobService.jobId,
                new android.content.ComponentName(context, app.dalrivik.CopySweepJobService.class))
                .setMinimumLatency(CacheSweeper.maxAgeMillis).build());
    }

    /** Job 2004 on the periodic job service, expedited from API 31. */
    public static void scheduleRetryJob(android.content.Context context) {
        android.app.job.JobInfo.Builder builder = new android.app.job.JobInfo.Builder(
                2004, new android.content.ComponentName(context, app.dalrivik.HaloPeriodicJobService.class));
        if (android.os.Build.VERSION.SDK_INT >= 31) MediaMetricsBuilders.setExpedited(builder);
        context.getSystemService(android.app.job.JobScheduler.class).schedule(builder.build());
    }

    /** Job 2005 on the periodic job service, run no sooner than delayMillis from now. */
    public static void scheduleLatencyJob(android.content.Context context, long delayMillis) {
        context.getSystemService(android.app.job.JobScheduler.class).schedule(new android.app.job.JobInfo.Builder(
                2005, new android.content.ComponentName(context, app.dalrivik.HaloPeriodicJobService.class))
                .setMinimumLatency(delayMillis).build());
    }

    /** "halo-engine" log lines are written only while this is set. */
    public static volatile boolean debugLogging;

    /** (width, height) as shown: a rotation of 90 or 270 swaps them. */
    public static kotlin.Pair<Integer, Integer> orientedSize(int width, int height, int rotation) {
        return rotation == 90 || rotation == 270 ? new kotlin.Pair<>(height, width) : new kotlin.Pair<>(width, height);
    }
}
