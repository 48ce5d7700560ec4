// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package encoder;

public class EncoderConfigBuilder {
    public EncoderDataSpace dataSpace;
    public Object mimeType;
    public Object profile;
    public Object inputTimebase;
    public Object resolution;
    public Object colorFormat;
    public Object frameRate;
    public Object captureFrameRate;
    public Object iFrameInterval;
    public Object bitrate;
    public EncoderConfig build() { return null; }
}
