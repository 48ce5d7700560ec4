// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package channels;

public class QueuedAction implements Runnable {
    public QueuedAction(int kind, Object first, Object second) {}
    public void run() { }
}
