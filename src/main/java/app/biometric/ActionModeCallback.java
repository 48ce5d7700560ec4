package app.biometric;

import androidx.appcompat.widget.ActionBarContextView;

public final class ActionModeCallback implements z0.G_2 {
    public int thumbSize;
    public final Object activity;
    public boolean user;

    /**
     * This constructor leaves user false; the other one never sets thumbSize, so it stays 0.
     */
    public ActionModeCallback(int i, PickResultCallback shareResultCallback) {
        this.thumbSize = i;
        this.activity = shareResultCallback;
    }

    @Override
    public void a() {
        // Once b() has set the flag, a() does nothing until c() clears it again.
        if (this.user) {
            return;
        }
        ActionBarContextView actionBarContextView = (ActionBarContextView) this.activity;
        actionBarContextView.v = null;
        ActionBarContextView.b(actionBarContextView, this.thumbSize);
    }

    @Override
    public void b() {
        this.user = true;
    }

    @Override
    public void c() {
        ActionBarContextView.a((ActionBarContextView) this.activity);
        this.user = false;
    }

    public ActionModeCallback(ActionBarContextView actionBarContextView) {
        this.activity = actionBarContextView;
        this.user = false;
    }
}
