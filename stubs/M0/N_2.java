// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package M0;

public class N_2 {
    public Iterable n;
}
