// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package a0;

public class F_2 {
    public Object d;
    public static void r(h0.m_2 source) { }
    public F_2 z() { return null; }
    public void a(Object listener, Object executor) { }
}
