// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package pipeline;

public class ImageCollector {
    public Object currentRequest;
    public void accept(Object image) { }
}
