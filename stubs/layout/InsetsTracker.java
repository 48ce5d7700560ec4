// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package layout;

import java.util.List;

public class InsetsTracker {
    public List clients;
    public geometry.EdgeInsets visibleInsets;
    public geometry.EdgeInsets stableInsets;
}
