// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package camera;

import java.util.concurrent.ExecutorService;

public class CameraExecutor {
    public Object lock;
    public ExecutorService delegate;
}
