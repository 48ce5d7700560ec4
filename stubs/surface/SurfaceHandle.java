// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package surface;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class SurfaceHandle {
    public static AtomicInteger totalCount;
    public static AtomicInteger usedCount;
    public Future terminationFuture;
    public Object lock;
    public boolean closed;
    public int useCount;
    public void logCounts(String message, int total, int used) { }
}
