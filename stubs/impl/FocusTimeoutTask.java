// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package impl;

public class FocusTimeoutTask implements Runnable {
    public FocusTimeoutTask(int kind, long sequence, FocusCallbackRunner runner) {}
    public void run() { }
}
