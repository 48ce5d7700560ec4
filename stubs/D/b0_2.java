// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package D;

public class b0_2 {
    public Object M;
    public Object O;
    public D.l0_2 N_3;
    public void f(D.l0_2 image) { }
}
