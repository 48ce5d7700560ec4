// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package futures;

public class FutureCompleter {
    public void set(Object value) { }
    public void setException(Throwable error) { }
}
