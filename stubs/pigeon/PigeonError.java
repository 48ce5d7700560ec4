// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package pigeon;

public class PigeonError extends RuntimeException {
    public String code;
    public String errorMessage;
    public Object details;
    public PigeonError(String code, String message, Object details) {}
}
