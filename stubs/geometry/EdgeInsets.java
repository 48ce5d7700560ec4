// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package geometry;

public class EdgeInsets {
    public static EdgeInsets max(EdgeInsets a, EdgeInsets b) { return null; }
}
