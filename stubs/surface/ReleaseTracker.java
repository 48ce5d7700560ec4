// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package surface;

import java.util.Collection;

public class ReleaseTracker {
    public Object lock;
    public Collection cameras;
    public futures.FutureCompleter releaseCompleter;
    public Object releaseFuture;
}
