// Stands for CameraX's Logger (androidx.camera.core.Logger), used only by dead library branches of
// camera TaskRunnable. Plain stand-in: does nothing.
package camerautil;

public class Closeables {
  public static void debug(String tag, String message) {}

  public static void warn(String tag, String message) {}

  public static void error(String tag, String message, Throwable error) {}
}
