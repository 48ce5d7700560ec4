// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package listeners;

public class MultiCallback {
    public MultiCallback(int kind, Object first, Object second) {}
}
