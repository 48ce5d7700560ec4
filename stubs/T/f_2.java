// Stand-in for a library internal used only by dead branches of merged classes (biometric/MediaWriteTask.java); nothing here runs.
package T;

public class f_2 implements Runnable {
    public f_2(int kind, Object a, Object b) {}
    public void run() { }
}
