// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package quirks;

public class VideoQuirks {
    public static VideoQuirks quirks;
    public Object get(Class quirk) { return null; }
}
