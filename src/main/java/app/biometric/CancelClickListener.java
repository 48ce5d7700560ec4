package app.biometric;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final kotlin.jvm.internal.Ref.BooleanRef state;
    public final MultiCallback callback;

    public CancelClickListener(kotlin.jvm.internal.Ref.BooleanRef state, MultiCallback callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flag makes "cancel" report at most once. It is set before the callback, so later
        // clicks stop here.
        if (this.state.element) {
            return;
        }
        this.state.element = true;
        this.callback.invoke("cancel", null, null);
    }
}
