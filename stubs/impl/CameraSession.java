// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package impl;

public class CameraSession {
    public void setZoomRatio(float ratio) { }
}
