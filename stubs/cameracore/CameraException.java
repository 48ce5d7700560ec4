// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package cameracore;

public class CameraException extends Exception {
    public CameraException(String message) {}
}
