// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package mediautil;

public class MediaMath {
    public static long constrain(long value, long min, long max) { return 0; }
}
