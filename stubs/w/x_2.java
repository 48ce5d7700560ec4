// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package w;

public class x_2 {
    public x_2 a;
    public int b0;
    public void D() { }
}
