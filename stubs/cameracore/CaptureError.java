// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package cameracore;

public class CaptureError extends Exception {
    public CaptureError(int code, String message, Throwable cause) {}
}
