/*
 * Delivers one stored value to a method-channel Result when run, so the reply can be posted to any
 * executor or thread. The constructor that is called fixes taskKind: kind 0 may answer
 * notImplemented, and kind 1 always answers success.
 */
package app.biometric;

import java.util.Map;
import plugin.MethodChannel.Result;

public final class CallbackRunnable implements Runnable {
    public final int taskKind;
    public final Result callback;
    public final Object value;

    /**
     * Kind 0 accepts any value, including the marker object that turns the reply into
     * notImplemented.
     */
    public CallbackRunnable(Object value, Result callback) {
        this.taskKind = 0;
        this.value = value;
        this.callback = callback;
    }

    /**
     * Kind 1 takes the callback first and a Map second, and always succeeds with that map.
     */
    public CallbackRunnable(Result callback, Map value) {
        this.taskKind = 1;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.taskKind) {
            case 0:
                Result callback = this.callback;
                Object value = this.value;
                // Reference identity with PinKeyManager.notImplementedMarker selects notImplemented(); every other
                // value is handed to success().
                if (value == PinKeyManager.notImplementedMarker) {
                    callback.notImplemented();
                    return;
                } else {
                    callback.success(value);
                    return;
                }
            // Kind 1, built with a Map, always passes the map to success().
            default:
                this.callback.success(this.value);
                return;
        }
    }
}
