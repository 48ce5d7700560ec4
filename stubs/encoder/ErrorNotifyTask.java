// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package encoder;

public class ErrorNotifyTask implements Runnable {
    public ErrorNotifyTask(EncoderCallbackRelay relay, int kind) {}
    public void run() { }
}
