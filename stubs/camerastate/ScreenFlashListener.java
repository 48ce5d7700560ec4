// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package camerastate;

public interface ScreenFlashListener {
}
