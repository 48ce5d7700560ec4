// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package camerabase;

public class CameraInfoHolder {
    public Object getId() { return null; }
    public androidx.lifecycle.B_2 getStateData() { return null; }
}
