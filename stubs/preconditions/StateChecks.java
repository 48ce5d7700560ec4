// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package preconditions;

public class StateChecks {
    public static void check(String message, boolean condition) { }
}
