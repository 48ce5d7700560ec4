/*
 * Holds an id, a target and a finished flag, and answers three callbacks: b() sets finished, c()
 * hands the target to a static ActionBarContextView helper and clears finished, and a() acts on
 * the target only while finished is clear. CloseAction compares an instance with a request's
 * pending callback and reads its target and flag.
 */
package app.biometric;

import androidx.appcompat.widget.ActionBarContextView;

public final class ActionModeCallback implements z0.G_2 {
    public int id;
    public final Object target;
    public boolean finished;

    /**
     * This constructor leaves finished false; the other one never sets id, so it stays 0.
     */
    public ActionModeCallback(int id, PickResultCallback onResult) {
        this.id = id;
        this.target = onResult;
    }

    @Override
    public void a() {
        // After b() this call does nothing until c() clears the flag again.
        if (this.finished) {
            return;
        }
        ActionBarContextView actionBarContextView = (ActionBarContextView) this.target;
        actionBarContextView.v = null;
        ActionBarContextView.b(actionBarContextView, this.id);
    }

    @Override
    public void b() {
        this.finished = true;
    }

    @Override
    public void c() {
        ActionBarContextView.a((ActionBarContextView) this.target);
        this.finished = false;
    }

    public ActionModeCallback(ActionBarContextView actionBarContextView) {
        this.target = actionBarContextView;
        this.finished = false;
    }
}
