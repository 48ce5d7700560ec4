// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package layout;

public class InsetsClient {
    public geometry.EdgeInsets visibleInsets;
    public geometry.EdgeInsets stableInsets;
    public void update() { }
}
