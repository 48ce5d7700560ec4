// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package audio;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioStreamImpl {
    public AtomicBoolean started;
    public Object callback;
    public Executor callbackExecutor;
    public RecordingCallback recordingCallback;
    public Object audioRecord;
    public void checkNotReleased() { }
}
