// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package camerautil;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SequentialScheduler {
    public Future schedule(Runnable task, long delay, TimeUnit unit) { return null; }
}
