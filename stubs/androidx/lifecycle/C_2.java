// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java, camera/compat/TaskRunnable.java); nothing here runs.
package androidx.lifecycle;

public interface C_2 {
}
