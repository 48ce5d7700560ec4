// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package a0;

public class P_2 {
    public void q() { }
}
