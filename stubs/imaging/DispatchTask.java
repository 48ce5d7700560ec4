// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package imaging;

public class DispatchTask implements Runnable {
    public DispatchTask(CallbackDispatcher dispatcher, Object value, int kind) {}
    public void run() { }
}
