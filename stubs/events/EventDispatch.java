// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package events;

public class EventDispatch {
    public int index;
    public Object id;
}
