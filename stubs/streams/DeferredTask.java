// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package streams;

public class DeferredTask implements Runnable {
    public DeferredTask(int kind, Object a, Object b) {}
    public void run() { }
}
