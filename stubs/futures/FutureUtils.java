// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package futures;

import java.util.concurrent.Executor;

public class FutureUtils {
    public static void addCallback(Object future, Object callback, Executor executor) { }
    public static pending.PendingResult nonCancellationPropagating(Object future) { return null; }
}
