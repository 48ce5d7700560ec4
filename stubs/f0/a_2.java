// Stand-in for a library internal used only by dead branches of merged classes (biometric/ServiceRestartTask.java); nothing here runs.
package f0;

public class a_2 {
    public static a_2 a;
    public Object g(Class quirk) { return null; }
}
