// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package cameraimpl;

import java.util.Map;
import java.util.Set;

public class CameraRegistry {
    public Object lock;
    public Map cameras;
    public Set releasing;
    public concurrent.ListenableResult deinitFuture;
    public futures.ResultCompleter deinitCompleter;
}
