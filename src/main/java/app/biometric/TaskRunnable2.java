package app.biometric;

import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.media.ImageWriter;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.dalrivik.CopySweepJobService;
import app.dalrivik.DalrivikActivity;

import async.ImageFuture;
import plugin.MethodChannel.Result;
import camera.CameraExecutor;
import camera.CameraRuntime;
import camera.CaptureError;
import camera.CapturedImage;
import camera.PendingItem;
import camera.QueuedItem;
import camera.Releasable;
import camera.RequestData;
import camera.RequestHandler;
import camera.Threads;
import checks.Conditions;
import kotlin.Pair;
import events.EventSource;
import futures.FutureCompleter;
import futures.PendingFuture;
import imaging.CallbackDispatcher;
import imaging.CaptureListener;
import imaging.CaptureRequestTracker;
import imaging.DispatchTask;
import imaging.RequestQueue;
import linked.LinkedEntry;
import linked.LinkedEntryMap;
import listeners.StateListener;
import logging.CameraLog;
import media.SavedImage;
import observables.LiveValueObservable;
import observe.SourceMerger;
import output.SavedOutput;
import pipeline.CameraManagerState;
import pipeline.ImageWriterReleaseListener;
import registry.CameraRegistry;
import results.Outcome;
import results.ResultSink;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import surface.AvailabilityListener;
import surface.CameraHandle;
import surface.CameraInfoHolder;
import surface.ObservedValue;
import surface.ObserverAdapter;
import surface.ReleaseTracker;
import surface.Sink;
import surface.StateObserver;
import surface.SurfaceHandle;
import surface.ValueObservable;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/* Runs one of several deferred actions, chosen by type, on the two captured arguments. */
public final class TaskRunnable2 implements Runnable {

    /**
     * Selects the branch in run(); each branch casts first and second to its own types, so a
     * mismatched pair fails with ClassCastException.
     */
    public final int type;

    public final Object first;

    public final Object second;

    public TaskRunnable2(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // One try around every branch lets checked exceptions, such as from Future.get or close,
        // leave run() unwrapped through sneakyThrow.
        try {
            switch (this.type) {
                case 0: {
                    CopySweepJobService service = (CopySweepJobService) this.first;
                    JobParameters parameters = (JobParameters) this.second;
                    int jobId = CopySweepJobService.jobId;
                    List sweepEntries = CacheSweeper.entries;
                    File cacheDir = service.getCacheDir();
                    Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
                    // Read before deleting, since deleteStale removes the files this check looks
                    // for.
                    boolean hadStaleFiles = CacheSweeper.hasStaleFiles(cacheDir);
                    File freshCacheDir = service.getCacheDir();
                    Intrinsics.checkNotNullExpressionValue(freshCacheDir, "getCacheDir(...)");
                    CacheSweeper.deleteStale(freshCacheDir, false);
                    // The job reports done without asking JobScheduler to retry; a new sweep is
                    // scheduled only when stale files were found.
                    service.jobFinished(parameters, false);
                    if (hadStaleFiles) {
                        HaloJobs.scheduleCopySweep(service);
                    }
                    return;
                }
                case 1: {
                    DalrivikActivity activity = (DalrivikActivity) this.first;
                    Uri uri = (Uri) this.second;
                    boolean activityStarted = DalrivikActivity.started;
                    Long documentSize = null;
                    // A failed size lookup leaves the size null, so the document is kept.
                    try {
                        documentSize = activity.querySize(uri);
                    } catch (Exception e) {
                    }
                    // Empty documents are removed again.
                    if (documentSize != null && documentSize.longValue() == 0L) {
                        try {
                            // A failed delete is ignored, so the document may remain.
                            DocumentsContract.deleteDocument(activity.getContentResolver(), uri);
                        } catch (Exception e) {
                        }
                    }
                    return;
                }
                case 2: {
                    Result resultCallback = (Result) this.first;
                    Ref.ObjectRef valueRef = (Ref.ObjectRef) this.second;
                    boolean activityStarted = DalrivikActivity.started;
                    resultCallback.success(valueRef.element);
                    return;
                }
                case 3: {
                    AtomicReference atomicReference = (AtomicReference) this.first;
                    byte[] data = (byte[]) this.second;
                    Pair cipherOutcome;
                    try {
                        PinKeyVault pinKeyVault = PinKeyVault.INSTANCE;
                        // Any Throwable, including an Error, becomes a null result marked "busy",
                        // so the reference is always set.
                        cipherOutcome = PinKeyVault.computeMac(data);
                    } catch (Throwable e) {
                        cipherOutcome = new Pair(null, "busy");
                    }
                    atomicReference.set(cipherOutcome);
                    return;
                }
                case 4: {
                    PendingItem pendingItem = (PendingItem) this.first;
                    Sink sink = (Sink) this.second;
                    sink.accept(pendingItem);
                    return;
                }
                case 5: {
                    CameraRuntime cameraRuntime = (CameraRuntime) this.first;
                    FutureCompleter shutdownCompleter = (FutureCompleter) this.second;
                    CameraManagerState manager = cameraRuntime.manager;
                    CameraRegistry registry = manager.registry;
                    // The four collections and the open count are reset under one lock, so other
                    // holders of the lock never see them half cleared.
                    synchronized (registry.lock) {
                        registry.available.clear();
                        registry.pending.clear();
                        registry.active.clear();
                        registry.closing.clear();
                        registry.openCount = 0;
                    }
                    manager.tracker.reset();
                    // The executor and handler thread are only torn down when a handler thread
                    // exists.
                    if (cameraRuntime.handlerThread != null) {
                        Executor executor = cameraRuntime.executor;
                        if (executor instanceof CameraExecutor) {
                            CameraExecutor cameraExecutor = (CameraExecutor) executor;
                            // Checked under the executor's lock so shutdown is requested once.
                            synchronized (cameraExecutor.lock) {
                                if (!cameraExecutor.delegate.isShutdown()) {
                                    cameraExecutor.delegate.shutdown();
                                }
                            }
                        }
                        cameraRuntime.handlerThread.quit();
                    }
                    // Set after teardown, so anything waiting on it runs once the registry is
                    // empty and the thread has been asked to quit.
                    shutdownCompleter.set(null);
                    return;
                }
                case 6: {
                    Releasable releasable = (Releasable) this.first;
                    Releasable otherReleasable = (Releasable) this.second;
                    releasable.release();
                    // The second releasable is optional.
                    if (otherReleasable != null) {
                        otherReleasable.release();
                    }
                    return;
                }
                case 7: {
                    QueuedItem queuedItem = (QueuedItem) this.first;
                    ((Sink) this.second).accept(queuedItem);
                    return;
                }
                case 8:
                    ((RequestHandler) this.first).handle((RequestData) this.second);
                    return;
                case 9: {
                    CaptureListener captureListener = (CaptureListener) this.first;
                    AutoCloseable image = (CapturedImage) this.second;
                    CaptureRequestTracker tracker = captureListener.tracker;
                    Threads.checkMainThread();
                    // Once aborted, no dispatcher takes the image, so it is closed here; otherwise
                    // the DispatchTask owns it.
                    if (tracker.aborted) {
                        image.close();
                    } else {
                        // The final result may only follow the capture stage; the tracker is
                        // marked finished before the result is handed to the dispatcher's
                        // executor.
                        Conditions.checkState("onImageCaptured() must be called before onFinalResult()", tracker.captureStage.future.isDone());
                        tracker.markFinished();
                        CallbackDispatcher dispatcher = tracker.dispatcher;
                        dispatcher.executor.execute(new DispatchTask(dispatcher, image, 0));
                    }
                    return;
                }
                case 10: {
                    CaptureListener captureListener = (CaptureListener) this.first;
                    SavedOutput savedOutput = (SavedOutput) this.second;
                    CaptureRequestTracker tracker = captureListener.tracker;
                    Threads.checkMainThread();
                    if (!tracker.aborted) {
                        Conditions.checkState("onImageCaptured() must be called before onFinalResult()", tracker.captureStage.future.isDone());
                        tracker.markFinished();
                        CallbackDispatcher dispatcher = tracker.dispatcher;
                        // Type 15 delivers the saved output on the dispatcher's executor.
                        dispatcher.executor.execute(new TaskRunnable2(15, dispatcher, savedOutput));
                    }
                    return;
                }
                case 11: {
                    CaptureListener captureListener = (CaptureListener) this.first;
                    Bitmap bitmap = (Bitmap) this.second;
                    CaptureRequestTracker tracker = captureListener.tracker;
                    Threads.checkMainThread();
                    // Unlike types 9, 10 and 12, this path neither checks the capture stage nor
                    // finishes the tracker.
                    if (!tracker.aborted) {
                        CallbackDispatcher dispatcher = tracker.dispatcher;
                        dispatcher.executor.execute(new DispatchTask(dispatcher, bitmap, 1));
                    }
                    return;
                }
                case 12: {
                    CaptureListener captureListener = (CaptureListener) this.first;
                    CaptureError captureError = (CaptureError) this.second;
                    CaptureRequestTracker tracker = captureListener.tracker;
                    Threads.checkMainThread();
                    if (!tracker.aborted) {
                        Conditions.checkState("onImageCaptured() must be called before onFinalResult()", tracker.captureStage.future.isDone());
                        tracker.markFinished();
                        Threads.checkMainThread();
                        CallbackDispatcher dispatcher = tracker.dispatcher;
                        // Type 14 reports the error on the dispatcher's executor.
                        dispatcher.executor.execute(new TaskRunnable2(14, dispatcher, captureError));
                    }
                    return;
                }
                case 13:
                    ((RequestQueue) this.first).inFlight.remove((CaptureRequestTracker) this.second);
                    return;
                case 14: {
                    CallbackDispatcher dispatcher = (CallbackDispatcher) this.first;
                    CaptureError captureError = (CaptureError) this.second;
                    PromptResult promptResult = dispatcher.callback;
                    // With no callback set there is no one to receive the error.
                    if (promptResult == null) {
                        throw new IllegalStateException("One and only one callback is allowed.");
                    }
                    promptResult.onError(captureError);
                    return;
                }
                case 15: {
                    CallbackDispatcher dispatcher = (CallbackDispatcher) this.first;
                    SavedOutput savedOutput = (SavedOutput) this.second;
                    PromptResult promptResult = dispatcher.callback;
                    // Delivers the absolute path of the callback's output file.
                    Outcome.deliver(((File) promptResult.outputFile).getAbsolutePath(), (ResultSink) promptResult.sink);
                    return;
                }
                case 16: {
                    CameraHandle cameraHandle = (CameraHandle) this.first;
                    androidx.lifecycle.C_2 observer = (androidx.lifecycle.C_2) this.second;
                    cameraHandle.cameraInfo().cameraState().j(observer);
                    return;
                }
                case 17: {
                    CameraInfoHolder cameraInfoHolder = (CameraInfoHolder) this.first;
                    StateObserver stateObserver = (StateObserver) this.second;
                    cameraInfoHolder.cameraState().f(stateObserver);
                    return;
                }
                case 18: {
                    ReleaseTracker releaseTracker = (ReleaseTracker) this.first;
                    CameraHandle releasedCamera = (CameraHandle) this.second;
                    // The completer is completed and both fields cleared only when the last
                    // tracked camera has been removed.
                    synchronized (releaseTracker.lock) {
                        releaseTracker.cameras.remove(releasedCamera);
                        if (releaseTracker.cameras.isEmpty()) {
                            releaseTracker.releaseCompleter.set(null);
                            releaseTracker.releaseCompleter = null;
                            releaseTracker.releaseFuture = null;
                        }
                    }
                    return;
                }
                case 19: {
                    ValueObservable valueObservable = (ValueObservable) this.first;
                    ((AvailabilityListener) this.second).onNewData(valueObservable.state.value);
                    return;
                }
                case 20: {
                    SurfaceHandle surfaceHandle = (SurfaceHandle) this.first;
                    String stackTrace = (String) this.second;
                    try {
                        // Blocks until the surface's termination future is done; the total count
                        // drops only on normal termination.
                        surfaceHandle.terminationFuture.get();
                        surfaceHandle.logCounts("Surface terminated", SurfaceHandle.totalCount.decrementAndGet(), SurfaceHandle.usedCount.get());
                        return;
                    } catch (Exception e) {
                        // The log carries the stack trace passed in as second; the exception is
                        // built under the surface lock so closed and use count are read together.
                        CameraLog.warn("DeferrableSurface", "Unexpected surface termination for " + surfaceHandle + "\nStack Trace:\n" + stackTrace);
                        synchronized (surfaceHandle.lock) {
                            throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", surfaceHandle, surfaceHandle.closed, Integer.valueOf(surfaceHandle.useCount)), e);
                        }
                    }
                }
                case 21: {
                    LiveValueObservable observable = (LiveValueObservable) this.first;
                    AvailabilityListener availabilityListener = (AvailabilityListener) this.second;
                    ObservedValue observedValue = (ObservedValue) ((androidx.lifecycle.B_2) observable.liveData).d();
                    // Without a value yet, the listener is not called.
                    if (observedValue != null) {
                        availabilityListener.onNewData(observedValue.value);
                    }
                    return;
                }
                case 22: {
                    LiveValueObservable observable = (LiveValueObservable) this.first;
                    FutureCompleter completer = (FutureCompleter) this.second;
                    ObservedValue observedValue = (ObservedValue) ((androidx.lifecycle.B_2) observable.liveData).d();
                    // Without a value yet, the future fails with IllegalStateException.
                    if (observedValue == null) {
                        completer.setException(new IllegalStateException("Observable has not yet been initialized with a value."));
                    } else {
                        completer.set(observedValue.value);
                    }
                    return;
                }
                case 23: {
                    Map.Entry entry = (Map.Entry) this.first;
                    ObservedValue observedValue = (ObservedValue) this.second;
                    AvailabilityListener entryListener = (AvailabilityListener) entry.getKey();
                    entryListener.onNewData(observedValue.value);
                    return;
                }
                case 24: {
                    ImageFuture imageFuture = (ImageFuture) this.first;
                    ResultSink resultSink = (ResultSink) this.second;
                    try {
                        // Only interruption and execution failures are delivered as errors; a
                        // cancelled future's exception is rethrown from run().
                        Outcome.deliver((SavedImage) imageFuture.get(), resultSink);
                    } catch (InterruptedException | ExecutionException e) {
                        Outcome.deliverError(e, resultSink);
                    }
                    return;
                }
                case 25: {
                    SourceMerger merger = (SourceMerger) this.first;
                    androidx.lifecycle.B_2 source = (androidx.lifecycle.B_2) this.second;
                    ForwardingFunction forwardingFunction = new ForwardingFunction(1, merger);
                    ObserverAdapter observerAdapter = new ObserverAdapter(1, forwardingFunction);
                    // The adapter is built before the null check, but a null source is still
                    // rejected before the map is touched.
                    if (source == null) {
                        throw new NullPointerException("source cannot be null");
                    }
                    androidx.lifecycle.A_2 newSource = new androidx.lifecycle.A_2(source, observerAdapter);
                    LinkedEntryMap sources = merger.sources;
                    LinkedEntry existingEntry = sources.get(source);
                    Object existingValue = null;
                    if (existingEntry != null) {
                        existingValue = existingEntry.value;
                    } else {
                        LinkedEntry addedEntry = new LinkedEntry(source, newSource);
                        // New sources are appended at the tail, so the map keeps insertion order;
                        // size is counted before linking.
                        sources.size++;
                        LinkedEntry tail = sources.tail;
                        if (tail == null) {
                            sources.head = addedEntry;
                            sources.tail = addedEntry;
                        } else {
                            tail.next = addedEntry;
                            addedEntry.previous = tail;
                            sources.tail = addedEntry;
                        }
                    }
                    androidx.lifecycle.A_2 existingSource = (androidx.lifecycle.A_2) existingValue;
                    if (existingSource != null && existingSource.b != observerAdapter) {
                        throw new IllegalArgumentException("This source was already added with the different observer");
                    }
                    // A new source is only subscribed while the merger has active observers.
                    if (existingSource != null || merger.activeCount <= 0) {
                        return;
                    }
                    source.f(newSource);
                    return;
                }
                case 26: {
                    ServiceRestartTask serviceRestartTask = (ServiceRestartTask) this.first;
                    CountDownLatch countDownLatch = (CountDownLatch) this.second;
                    try {
                        serviceRestartTask.run();
                    } finally {
                        countDownLatch.countDown();
                    }
                    return;
                }
                case 27: {
                    EventSource eventSource = (EventSource) this.first;
                    ((StateListener) this.second).onEvent(eventSource.latest);
                    return;
                }
                case 28: {
                    FutureCompleter completer = (FutureCompleter) this.first;
                    PendingFuture pendingFuture = (PendingFuture) this.second;
                    // The completer is resolved before the pending future is cancelled.
                    completer.set(null);
                    pendingFuture.cancel(true);
                    return;
                }
                default:
                    ((ImageWriterReleaseListener) this.first).onImageReleased((ImageWriter) this.second);
                    return;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
