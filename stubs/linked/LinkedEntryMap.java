// Stand-in for a library internal used only by dead branches of merged classes (biometric/TaskRunnable2.java); nothing here runs.
package linked;

public class LinkedEntryMap {
    public int size;
    public LinkedEntry head;
    public LinkedEntry tail;
    public LinkedEntry get(Object key) { return null; }
}
