// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package futures;

public interface FutureResolver {
    Object attach(ResultCompleter completer);
}
