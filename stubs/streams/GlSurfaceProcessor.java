// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package streams;

public class GlSurfaceProcessor {
    public GlSurfaceProcessor renderer;
    public boolean released;
    public void init(cameracore.CameraRequest request) { }
}
