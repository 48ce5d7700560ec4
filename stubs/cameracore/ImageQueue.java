// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package cameracore;

public class ImageQueue {
    public Object lock;
    public int pendingCount;
    public void handleImages(cameraimpl.ImageSource reader) { }
}
