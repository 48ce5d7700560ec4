// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package futurekit;

public class ImmediateFuture {
    public static concurrent.ListenableResult NULL_VALUE;
}
