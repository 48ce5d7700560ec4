/*
 * Cancels the CancellationSignal in listener each time the window stops being visible; with no
 * signal set, visibility changes only reach the base View.
 */
package app.biometric;

import android.content.Context;
import android.os.CancellationSignal;
import android.view.View;

public final class WindowVisibilityView extends View {
    public CancellationSignal listener;

    @Override // android.view.View
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE || this.listener == null) {
            return;
        }
        this.listener.cancel();
    }

    public WindowVisibilityView(Context context) {
        super(context);
    }
}
