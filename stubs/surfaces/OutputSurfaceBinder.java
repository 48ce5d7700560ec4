// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package surfaces;

import java.util.Map;

public class OutputSurfaceBinder {
    public void bind(streams.SurfaceOutputTarget target, Map.Entry entry) { }
}
