/*
 * Runs one of three small actions chosen by kind: kind 0 wipes PinKeyVault's key and preferences,
 * kind 1 does nothing, and any other kind writes a debug log line.
 */
package app.biometric;

import android.util.Log;

public final class FlashTask implements Runnable {
    public final int kind;

    public FlashTask(int kind) {
        this.kind = kind;
    }

    private final void noop() {
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PinKeyVault.INSTANCE.clear();
                return;
            case 1:
                break;
            default:
                Log.d("Camera2CapturePipeline", "enableExternalFlashAeMode disabled");
                break;
        }
    }
}
