package app.biometric;

/** The vault's pause between keystore attempts; sleeps for real. */
public final class Sleeper {
    public final int kind;

    public Sleeper(int kind) {
        this.kind = kind;
    }

    public void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
