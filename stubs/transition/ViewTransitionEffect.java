// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package transition;

public class ViewTransitionEffect {
    public ViewTransitionEffect operation;
    public Object listener;
}
