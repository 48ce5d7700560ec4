// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package pigeon;

import android.util.Range;

public class CameraApiBinding {
    public CameraApiBinding registrar;
    public CameraApiBinding handler;
    public void bind(long identifier, BoundCallback callback) { }
    public void setRange(long identifier, Range range) { }
}
