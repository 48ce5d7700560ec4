// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package cameracore;

public class Callbacks {
    public static void deliverError(Throwable error, String type, Object callback) { }
    public static void deliverConnectionError(String code, String message, String details, String type, Object callback) { }
}
