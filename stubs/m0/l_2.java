// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package m0;

public class l_2 {
    public boolean cancel(boolean mayInterrupt) { return false; }
}
