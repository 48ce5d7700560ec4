// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package cameraimpl;

public interface ImageAvailableListener {
    void onImageAvailable(ImageSource reader);
}
