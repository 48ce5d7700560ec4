// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package linked;

public class LinkedEntry {
    public Object value;
    public LinkedEntry next;
    public LinkedEntry previous;
    public LinkedEntry(Object key, Object value) {}
}
