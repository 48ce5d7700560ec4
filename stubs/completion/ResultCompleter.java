// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package completion;

public class ResultCompleter {
    public void set(Object value) { }
    public void setException(Throwable error) { }
}
