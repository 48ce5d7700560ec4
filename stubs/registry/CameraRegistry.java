// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package registry;

import java.util.Collection;

public class CameraRegistry {
    public Object lock;
    public Collection available;
    public Collection pending;
    public Collection active;
    public Collection closing;
    public int openCount;
}
