/*
 * Resolves a pending pick as false when it is closed. Both branches clear the request's pending
 * slot and invoke the callback's PickResultCallback target with false, but only if the stored
 * pending callback is the very instance this action holds; kind 1 or higher also skips a callback
 * marked finished.
 */
package app.biometric;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CloseAction implements Function0 {
    public final int kind;
    public final BiometricRequest state;
    public final ActionModeCallback callback;

    public CloseAction(BiometricRequest state, ActionModeCallback callback, int kind) {
        this.kind = kind;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                BiometricRequest state = this.state;
                ActionModeCallback pending = (ActionModeCallback) state.pending;
                ActionModeCallback callback = this.callback;
                // Reference comparison means a close left over from an earlier request, whose
                // callback was since replaced, does nothing.
                if (pending == callback) {
                    // Clearing pending first stops a second close from reporting the same callback
                    // twice.
                    state.pending = null;
                    ((PickResultCallback) callback.target).invoke(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            }
            default: {
                BiometricRequest state = this.state;
                ActionModeCallback pending = (ActionModeCallback) state.pending;
                ActionModeCallback callback = this.callback;
                // only when the callback was not already marked as finished
                if (pending == callback && !callback.finished) {
                    state.pending = null;
                    ((PickResultCallback) callback.target).invoke(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
