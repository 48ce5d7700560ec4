// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java, biometric/TaskRunnable.java); nothing here runs.
package T;

public class p_2 {
    public void c() { }
}
