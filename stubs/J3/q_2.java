// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package J3;

public class q_2 {
    public void g() { }
}
