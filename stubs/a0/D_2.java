// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package a0;

public class D_2 {
    public boolean d;
    public int e;
    public D.I0_2 a;
    public J.Y0_2 b;
    public a0.F_2 g;
}
