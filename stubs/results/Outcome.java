// Stand-in for a library internal used only by dead branches of merged classes (biometric/PickResultCallback.java, biometric/TaskRunnable2.java); nothing here runs.
package results;

public class Outcome {
    public Outcome(Object value) {}
    public static void deliver(Object value, ResultSink sink) { }
    public static void deliverError(Throwable error, ResultSink sink) { }
}
