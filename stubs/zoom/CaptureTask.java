// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package zoom;

public class CaptureTask {
    public boolean active;
    public Object zoomState;
    public Object zoomImpl;
    public Object control;
    public void publish(camerastate.ZoomSnapshot snapshot) { }
}
