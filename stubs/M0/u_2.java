// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package M0;

public class u_2 {
    public u_2 f0;
    public u_2 u;
    public Object t;
    public void A(Object value) { }
}
