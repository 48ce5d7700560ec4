// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package effects;

public class DualSurfaceProcessor {
    public DualSurfaceProcessor renderer;
    public boolean released;
    public void init(cameracore.CameraRequest request) { }
}
