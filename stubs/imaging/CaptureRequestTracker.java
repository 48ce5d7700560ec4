// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package imaging;

import java.util.concurrent.Future;

public class CaptureRequestTracker {
    public boolean aborted;
    public CaptureRequestTracker captureStage;
    public Future future;
    public CallbackDispatcher dispatcher;
    public void markFinished() { }
}
