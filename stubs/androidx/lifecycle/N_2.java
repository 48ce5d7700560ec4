// Stand-in for a library internal used only by dead branches of merged classes (biometric/ActionTask.kt); nothing here runs.
package androidx.lifecycle;

public class N_2 {
    public static Object e(Y_2 value) { return null; }
}
