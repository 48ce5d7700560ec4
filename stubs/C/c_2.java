// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package C;

public class c_2 {
    public m0.i_2 g;
}
