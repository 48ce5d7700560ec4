// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package encoder;

import android.media.MediaCodec;

public class CodecEncoder {
    public int state;
    public String tag;
    public Object input;
    public boolean sourceStopSignalled;
    public boolean stopInsteadOfFlush;
    public boolean codecIdle;
    public MediaCodec mediaCodec;
    public void releaseInternal() { }
    public void reset() { }
    public void setState(int state) { }
    public void start() { }
    public void pause() { }
}
