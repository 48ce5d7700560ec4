// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package audiocompat;

import java.util.concurrent.Executor;

public class AudioRecordCompat {
    public static void registerCallback(Object record, Executor executor, audio.RecordingCallback callback) { }
    public static void unregisterCallback(Object record, audio.RecordingCallback callback) { }
}
