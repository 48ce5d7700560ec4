// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package camera;

import android.os.HandlerThread;
import java.util.concurrent.Executor;

public class CameraRuntime {
    public pipeline.CameraManagerState manager;
    public HandlerThread handlerThread;
    public Executor executor;
}
