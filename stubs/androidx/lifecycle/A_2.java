// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package androidx.lifecycle;

public class A_2 {
    public Object b;
    public A_2(B_2 source, Object observer) {}
}
