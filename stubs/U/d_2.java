// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package U;

public class d_2 {
    public boolean v;
    public void a() { }
}
