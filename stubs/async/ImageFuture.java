// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package async;

import java.util.concurrent.ExecutionException;

public class ImageFuture {
    public Object get() throws InterruptedException, ExecutionException { return null; }
}
