// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package camerabase;

import java.util.List;

public class ListResultTask {
    public ListResultTask listener;
    public void onError(Throwable error) { }
    public void onResult(List results) { }
}
