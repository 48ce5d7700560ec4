package app.biometric;

/**
 * Kind 1 answers a gallery save: "saved" or "failed".
 */
public final class ResultRunnable implements Runnable {
    public final D3.k_2 result;
    public final boolean value;
    public final int kind;

    public ResultRunnable(D3.k_2 result, boolean value, int kind) {
        this.result = result;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.result.b(this.value ? "saved" : "failed");
    }
}
