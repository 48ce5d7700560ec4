// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package w;

public class w_2 {
    public w_2 c;
    public int b0;
    public void K(boolean value) { }
}
