/*
 * Holds the state through which screen-capture and recording callbacks report. updateRecording
 * turns a window-manager recording state into a boolean and, only when it changes, sends rec:1 or
 * rec:0 on the engine channel. The fields are untyped, and each constructor fills them with
 * different kinds of values.
 */
package app.biometric;

import android.os.Build;
import android.view.WindowManager;

import app.dalrivik.DalrivikActivity;

import kotlin.jvm.internal.Intrinsics;

import plugin.MethodChannel;

public final class SecureScreenController {
    public final Object activity;
    public Object engine;
    public Object resolve;
    public boolean recording;
    public Object message;

    public SecureScreenController(DalrivikActivity dalrivikActivity) {
        this.activity = dalrivikActivity;
    }

    public SecureScreenController(LambdaAdapter lambdaAdapter, SwitchFunction switchFunction, boolean recording, String said) {
        Intrinsics.checkNotNullParameter(said, "said");
        this.activity = lambdaAdapter;
        this.engine = switchFunction;
        this.recording = recording;
        this.resolve = said;
    }

    public void updateRecording(int source) {
        boolean recordingNow;
        // Below API 35 the state is always treated as not recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (source == WindowManager.SCREEN_RECORDING_STATE_VISIBLE) {
                recordingNow = true;
            } else {
                recordingNow = false;
            }
        } else {
            recordingNow = false;
        }
        // Two VISIBLE callbacks in a row send rec:1 only once.
        if (recordingNow != this.recording) {
            this.recording = recordingNow;
            MethodChannel channel = (MethodChannel) this.engine;
            if (channel != null) {
                channel.send(recordingNow ? "rec:1" : "rec:0", null);
            }
        }
    }

    public SecureScreenController(String warn, String process, String family, String msg, boolean flag) {
        // Null arguments get defaults: "libapp.so", "flutter_assets" and an empty family; msg is
        // stored as given.
        this.activity = warn == null ? "libapp.so" : warn;
        this.engine = process == null ? "flutter_assets" : process;
        this.message = msg;
        this.resolve = family == null ? "" : family;
        this.recording = flag;
    }
}
