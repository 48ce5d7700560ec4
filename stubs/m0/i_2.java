// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package m0;

public class i_2 {
    public void b(Object value) { }
}
