// Stand-in for a library internal used only by dead branches of merged classes (biometric/MediaWriteTask.java); nothing here runs.
package e1;

import java.util.concurrent.ExecutorService;

public class H_2 {
    public static Object m0;
    public static int o0;
    public static ExecutorService n0;
}
