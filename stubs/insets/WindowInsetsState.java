// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package insets;

public class WindowInsetsState {
    public WindowInsetsState impl;
    public geometry.EdgeInsets insetsOf(int types) { return null; }
    public geometry.EdgeInsets stableInsetsOf(int types) { return null; }
}
