// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package camerastate;

public class ZoomSnapshot {
    public float ratio;
    public static ZoomSnapshot of(impl.CameraSession session) { return null; }
}
