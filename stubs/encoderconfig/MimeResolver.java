// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package encoderconfig;

public class MimeResolver {
    public static CodecMimeInfo resolve(cameracore.CameraRequest request, recorder.MediaSettings settings, Object capabilities) { return null; }
}
