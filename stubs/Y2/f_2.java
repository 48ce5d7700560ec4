// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package Y2;

public class f_2 {
    public Object u;
    public Object x;
    public void f() { }
}
