// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package streams;

import java.util.concurrent.Executor;

public class EncoderSession {
    public int state;
    public Object surfaceRequest;
    public Object readyFuture;
    public Object releasedFuture;
    public Object executor;
    public EncoderSession(encoding.EncoderFactory factory, camerautil.SerialExecutor sequential, Executor executor) {}
}
