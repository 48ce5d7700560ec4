// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable.java); nothing here runs.
package J;

public class F_2 {
}
