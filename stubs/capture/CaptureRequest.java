// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package capture;

import java.util.concurrent.Executor;

public class CaptureRequest {
    public int requestId;
    public CaptureRequest tracker;
    public CaptureRequest request;
    public CaptureRequest completion;
    public CaptureRequest retryQueue;
    public boolean aborted;
    public int remainingRetries;
    public Executor callbackExecutor;
    public void markCompleted() { }
    public void setException(Throwable error) { }
    public void retry(CaptureRequest request) { }
}
