// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package messaging;

public interface MessageReply {
    void reply(Object message);
}
