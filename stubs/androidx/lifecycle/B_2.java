// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java, camera/compat/TaskRunnable.java); nothing here runs.
package androidx.lifecycle;

public class B_2 {
    public Object d() { return null; }
    public void f(Object observer) { }
    public void j(Object observer) { }
}
