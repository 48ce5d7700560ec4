// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package audio;

import java.util.concurrent.Executor;

public class AudioSourceImpl {
    public int state;
    public Executor callbackExecutor;
    public listeners.MultiCallback callback;
}
