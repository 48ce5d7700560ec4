// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package mediasource;

public interface ValueSetter {
    void onEvent(int index, Object id, MediaLoadInfo info);
}
