// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package impl;

import android.graphics.Rect;

public class CameraControlHandle {
    public Rect cropRegion() { return null; }
    public void setZoomRatio(float ratio, completion.ResultCompleter completer) { }
}
