// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package I;

public class o_2 {
    public I.q_2 h;
}
