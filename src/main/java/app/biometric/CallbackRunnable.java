package app.biometric;

import java.util.Map;

public final class CallbackRunnable implements Runnable {
    public final int taskKind;
    public final D3.k_2 callback;
    public final Object value;

    public CallbackRunnable(Object value, D3.k_2 callback) {
        this.taskKind = 0;
        this.value = value;
        this.callback = callback;
    }

    public CallbackRunnable(D3.k_2 callback, Map value) {
        this.taskKind = 1;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.taskKind) {
            case 0:
                PinKeyManager legacyInstance = PinKeyManager.legacyInstance;
                D3.k_2 callback = this.callback;
                Object value = this.value;
                // Reference identity with PinKeyManager.legacyInstance selects a(); every other
                // value is handed to b().
                if (value == legacyInstance) {
                    callback.a();
                    return;
                } else {
                    callback.b(value);
                    return;
                }
            // Kind 1, built with a Map, always passes the map to b().
            default:
                this.callback.b(this.value);
                return;
        }
    }
}
