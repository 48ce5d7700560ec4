// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package cameracore;

import java.util.concurrent.Executor;

public class CameraHost {
    public CameraHost scheduler;
    public cameraimpl.CameraRegistry repository;
    public Executor executor;
    public void cancelPending() { }
}
