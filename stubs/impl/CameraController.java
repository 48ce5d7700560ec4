// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package impl;

import android.hardware.camera2.CameraCharacteristics;

public class CameraController {
    public CameraController zoom;
    public Object impl;
    public CameraCharacteristics characteristics;
    public void removeResultListener(Object listener) { }
    public void addResultListener(Object listener) { }
    public long updateSessionConfig() { return 0; }
    public int getSupportedAfMode(int mode) { return 0; }
}
