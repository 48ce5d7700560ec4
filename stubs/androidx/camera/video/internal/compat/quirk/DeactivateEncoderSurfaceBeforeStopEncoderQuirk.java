// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package androidx.camera.video.internal.compat.quirk;

public class DeactivateEncoderSurfaceBeforeStopEncoderQuirk {
}
