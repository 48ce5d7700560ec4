// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package sessioncompat;

import android.hardware.camera2.CameraCaptureSession;

public class SessionCallbackWrapper {
    public CameraCaptureSession.StateCallback callback;
}
