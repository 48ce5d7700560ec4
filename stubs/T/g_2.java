// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package T;

public class g_2 {
    public boolean z;
    public void a() { }
}
