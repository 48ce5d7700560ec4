// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package encoder;

public class EncoderDataSpace {
    public static EncoderDataSpace UNSPECIFIED;
    public static EncoderDataSpace SDR_DEFAULT;
}
