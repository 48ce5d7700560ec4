// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package imaging;

import java.util.concurrent.Executor;

public class CallbackDispatcher {
    public Executor executor;
    public app.biometric.PromptResult callback;
}
