// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package recorder;

import java.util.concurrent.Executor;

public class VideoRecorder {
    public streams.EncoderSession encoderSession;
    public encoding.EncoderFactory encoderFactory;
    public camerautil.SerialExecutor sequentialExecutor;
    public Executor executor;
    public Object mediaSpec;
    public Object capabilities;
    public boolean dataSpaceWorkaround;
    public encoder.EncoderConfig encoderConfig;
    public boolean hasPersistentRecording() { return false; }
    public static Object unwrap(Object value) { return null; }
}
