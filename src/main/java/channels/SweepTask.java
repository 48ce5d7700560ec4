package channels;

import app.biometric.HaloJobs;
import app.biometric.ResultReporter;
import app.biometric.ShareIntentHandler;
import plugin.MethodChannel.Result;

/**
 * Kind 0: the tools_out sweep (stale entries, or all of them), answered true on the UI thread.
 */
public final class SweepTask implements Runnable {
    public final int kind;
    public final ShareIntentHandler target;
    public final Result reply;
    public final boolean all;

    public SweepTask(int kind, ShareIntentHandler target, Result reply, boolean all) {
        this.kind = kind;
        this.target = target;
        this.reply = reply;
        this.all = all;
    }

    @Override
    public final void run() {
        HaloJobs.sweepTools(this.target.activity.getCacheDir(), this.all);
        this.target.activity.runOnUiThread(new ResultReporter(this.reply, 11));
    }
}
