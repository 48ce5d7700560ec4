// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package camerabase;

import java.util.Collection;

public class SurfaceUpdateSet {
    public SurfaceUpdateSet registry;
    public Object listeners;
    public Collection pending;
}
