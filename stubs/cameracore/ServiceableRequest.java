// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package cameracore;

import android.util.Range;
import android.util.Size;

public class ServiceableRequest {
    public CameraRequest cameraRequest;
    public Size resolution;
    public Range frameRateRange;
    public boolean isServiced() { return false; }
}
