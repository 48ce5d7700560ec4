// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package A;

public class j_2 {
    public j_2(a0.D_2 setup, D.I0_2 input, J.Y0_2 owner, int kind) {}
}
