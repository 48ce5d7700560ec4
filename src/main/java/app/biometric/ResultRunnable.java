package app.biometric;

import plugin.MethodChannel.Result;

/**
 * Kind 1 answers a gallery save: "saved" or "failed".
 */
public final class ResultRunnable implements Runnable {
    public final Result result;
    public final boolean value;
    public final int kind;

    public ResultRunnable(Result result, boolean value, int kind) {
        this.result = result;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.result.success(this.value ? "saved" : "failed");
    }
}
