package app.biometric;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final e4.l_2 state;
    public final PromptCallback callback;

    public CancelClickListener(e4.l_2 state, PromptCallback callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The q flag makes "cancel" report at most once. It is set before the callback, so later
        // clicks stop here.
        if (this.state.q) {
            return;
        }
        this.state.q = true;
        this.callback.report("cancel", null, null);
    }
}
