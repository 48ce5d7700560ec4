// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package futures;

public class ImmediateFuture implements pending.PendingResult {
    public ImmediateFuture(int kind, Object value) {}
}
