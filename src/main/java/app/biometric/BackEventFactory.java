/*
 * Builds Android BackEvent objects, taking the swipe edge first and passing it last to the
 * constructor.
 */
package app.biometric;

import android.window.BackEvent;

public abstract class BackEventFactory {
    public static void noop() {
    }

    public static BackEvent createBackEvent(int edge, float x, float y, float progress) {
        return new BackEvent(x, y, progress, edge);
    }
}
