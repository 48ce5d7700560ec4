// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package pipeline;

public class CameraManagerState {
    public registry.CameraRegistry registry;
    public CameraManagerState tracker;
    public void reset() { }
}
