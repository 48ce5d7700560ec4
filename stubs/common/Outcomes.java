// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package common;

public class Outcomes {
    public static concurrent.ListenableResult future(futures.FutureResolver resolver) { return null; }
    public static Object failure(Throwable error) { return null; }
}
