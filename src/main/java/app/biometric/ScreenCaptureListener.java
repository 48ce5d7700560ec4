/*
 * Forwards each screenshot callback from the activity as a "shot" message, with no arguments, on
 * the owner's engine channel; nothing is sent while engine is null.
 */
package app.biometric;

import android.app.Activity;

import plugin.MethodChannel;

public final class ScreenCaptureListener implements Activity.ScreenCaptureCallback {
    public final SecureScreenController owner;

    public ScreenCaptureListener(SecureScreenController secureScreenController) {
        this.owner = secureScreenController;
    }

    @Override // android.app.Activity.ScreenCaptureCallback
    public final void onScreenCaptured() {
        MethodChannel channel = (MethodChannel) owner.engine;
        if (channel != null) {
            channel.send("shot", null);
        }
    }
}
