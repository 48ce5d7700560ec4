// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package impl;

public class Ordinals {
    public static int of(int value) { return 0; }
}
