// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/TaskRunnable.java); nothing here runs.
package playbackcore;

public class PlayerCore {
    public impl.ExposureState queue;
    public playerbase.PlaybackState state;
}
