// Stand-in for a library internal used only by dead branches of merged classes (biometric/MediaWriteTask.java); nothing here runs.
package A;

public class o_2 {
    public void d() { }
}
