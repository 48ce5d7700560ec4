/*
 * Packs one small job into a Runnable: an opcode picks a branch of run(), and three final Object
 * slots carry that branch's inputs, which the branch casts to the types it needs. The jobs include
 * exporting a plain or sealed file to a content URI and checking the copy by reading it back with
 * SHA-256, answering PDF and file-sharing method calls, camera focus, zoom and screen-flash steps,
 * video encoder session setup and codec shutdown, audio callback registration, and relaying
 * listener and player events. The branches don't call one another, with one exception: opcode 1
 * posts a new TaskRunnable with opcode 2 through runOnUiThread to deliver its status and location.
 * Results travel through completers, method-channel results, listeners or handler posts held in
 * the slots.
 */
package app.camera.compat;

import app.biometric.CallbackForwarder;
import app.biometric.CallbackRunnable;
import app.biometric.PinKeyManager;
import app.biometric.FileExportHandler;
import app.biometric.HaloHelper;
import app.biometric.PdfDocumentManager;
import app.biometric.ErrorPredicate;
import app.biometric.DefaultValueProvider;
import app.biometric.SealManager;
import app.biometric.SealedFile;
import app.biometric.SealedInputStream;
import app.biometric.ShareIntentHandler;
import app.biometric.SharedFiles;
import app.biometric.UriMetadataTask;

import cameracore.ActionNames;
import cameracore.CameraException;
import cameracore.CameraRequest;
import cameracore.MeteringPointSet;
import cameracore.ServiceableRequest;
import cameracore.ThreadChecks;

import camerabase.AvailabilityListener;
import camerabase.CameraInfoHolder;
import camerabase.ListResultTask;
import camerabase.SessionStarter;
import camerabase.StreamOwner;
import camerabase.SurfaceUpdateSet;
import camerabase.VideoProfile;

import lists.FrozenList;
import lists.ListSource;
import lists.ObjectList;

import transition.TransitionListener;
import transition.ViewTransitionEffect;

import callbacks.ExecutorCallback;

import recorder.AudioSink;
import recorder.MediaSettings;
import recorder.RecorderSurfaceCallback;
import recorder.SessionFutureResolver;
import recorder.SurfaceListener;
import recorder.VideoRecorder;
import recorder.VideoSettings;

import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;
import androidx.lifecycle.B_2;
import androidx.lifecycle.C_2;

import app.dalrivik.DalrivikActivity;

import playback.PlayerImpl;
import playback.SurfaceHolderTask;

import zoom.CaptureTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import resolvers.EncoderSetup;

import mediasource.MediaId;
import mediasource.MediaLoadInfo;
import mediasource.ValueSetter;

import impl.CameraControlHandle;
import impl.CameraController;
import impl.CameraSession;
import impl.ExposureState;
import impl.FocusCallbackRunner;
import impl.FocusCallbackTask;
import impl.FocusTimeoutTask;
import impl.Ordinals;
import impl.ScreenFlashTask;

import messaging.MethodInvocation;

import camerautil.Closeables;
import camerautil.SequentialScheduler;
import camerautil.SerialExecutor;

import camerastate.ScreenFlash;
import camerastate.ScreenFlashListener;
import camerastate.ZoomSnapshot;

import pending.PendingResult;

import encoding.EncoderFactory;

import listeners.MultiCallback;

import streams.DeferredTask;
import streams.EncoderSession;
import streams.GlSurfaceProcessor;
import streams.SurfaceOutputTarget;

import effects.DualSurfaceProcessor;

import surfaces.OutputSurfaceBinder;

import adapter.FutureAdapter;

import observables.StateValue;

import playbackcore.PlayerCore;

import playerbase.PlaybackState;

import timeline.PeriodInfo;

import events.EventDispatch;

import audio.AudioSourceImpl;
import audio.AudioStreamImpl;
import audio.AudioStreamWrapper;
import audio.RecordingCallback;

import audiocompat.AudioRecordCompat;

import encoderconfig.CodecMimeInfo;
import encoderconfig.DefaultConfigResolver;
import encoderconfig.MimeResolver;

import suppliers.ConfigSupplier;

import encoder.CodecEncoder;
import encoder.EncoderCallbackRelay;
import encoder.EncoderConfig;
import encoder.EncoderConfigBuilder;
import encoder.EncoderDataSpace;
import encoder.EncoderError;
import encoder.ErrorNotifyTask;
import encoder.OutputRelay;
import encoder.StateObservable;
import encoder.SurfaceEncoderInput;

import quirks.VideoQuirks;

import preconditions.StateChecks;

import futures.FutureUtils;
import futures.ImmediateFuture;

import completion.CompleterFuture;
import completion.ResultCompleter;
import plugin.MethodChannel.Result;

import sessioncompat.SessionCallbackWrapper;

// Runs one of several small tasks, chosen by opcode.
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 26 each have their own case, and any other value,
     * negative ones included, falls to the default, which forwards a prepared-surface callback.
     */
    public final int opcode;
    /**
     * The type and meaning of target, payload and callback change with the opcode. Each branch
     * casts them, so a wrong combination is only caught as a ClassCastException when run()
     * executes, not at construction.
     */
    public final Object target;
    public final Object payload;
    public final Object callback;

    /**
     * General constructor. The opcode comes last in the argument list, and the slots are stored
     * exactly as given, with no checks.
     */
    public TaskRunnable(Object target, Object payload, Object callback, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }

    /**
     * Fixes opcode 12. That branch initializes the dual processor's renderer with the request and
     * then settles the completer.
     */
    public TaskRunnable(DualSurfaceProcessor target, CameraRequest payload, ResultCompleter callback) {
        this.opcode = 12;
        Map map = Collections.EMPTY_MAP;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }

    /**
     * Fixes opcode 9, the GL-processor version of the opcode 12 job: init the renderer with the
     * request, then settle the completer.
     */
    public TaskRunnable(GlSurfaceProcessor target, CameraRequest payload, ResultCompleter callback) {
        this.opcode = 9;
        Map map = Collections.EMPTY_MAP;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }

    /**
     * Fixes opcode 19. The message goes into payload and the cause into callback, and the int
     * argument is not stored anywhere.
     */
    public TaskRunnable(EncoderCallbackRelay target, int ignored, String str, Throwable th) {
        this.opcode = 19;
        this.target = target;
        this.payload = str;
        this.callback = th;
    }

    @Override
    public final void run() {
        // Used only by opcode 7, where it ends up holding the first camera-info holder whose id
        // matches, or stays null.
        Object found = null;
        // Used by the "find" PDF method as the search text when the call carries no "words"
        // argument.
        String emptyText = "";
        switch (this.opcode) {
            case 0: {
                PromptRequest promptRequest = (PromptRequest) this.target;
                PushPrompter pushPrompter = (PushPrompter) this.payload;
                PendingResult pendingResult = (PendingResult) this.callback;
                // Logs the finished request, then drops this pending result from the request's
                // pending list. List.remove(Object) removes only the first equal entry and does
                // nothing if the entry is absent.
                Log.d("RequestMonitor", "RequestListener " + pushPrompter + " done " + promptRequest);
                ((List) promptRequest.pending).remove(pendingResult);
                return;
            }
            case 1: {
                long expectedSize = -1L;
                // Export job. It works out the expected plain size, copies the source into the
                // target URI while hashing it, reads the target back to verify it, picks a status
                // string, cleans up after failure, wipes the key and posts opcode 2 with the
                // status and location.
                DalrivikActivity activity = (DalrivikActivity) this.target;
                Uri targetUri = (Uri) this.payload;
                FileExportHandler exportHandler = (FileExportHandler) this.callback;
                boolean initialized = DalrivikActivity.initialized;
                SealManager sealManager = SealManager.INSTANCE;
                // Target size before anything is written, or null when the query throws. It later
                // decides whether the "w" fallback may be tried and whether a failed target may be
                // deleted.
                Long initialSize = null;
                try {
                    initialSize = activity.querySize(targetUri);
                } catch (Exception e) {
                }
                String targetPath = exportHandler.path;
                File file = new File(targetPath);
                byte[] key = exportHandler.key;
                // Gets the running byte count after each copied block, and is also handed to
                // digestStream for the read-back pass.
                ErrorPredicate progress = new ErrorPredicate(1, sealManager, SealManager.class, "progress", "progress(J)V", 0, 0, 3);
                DefaultValueProvider sink = new DefaultValueProvider(2);
                // Records that an output stream was actually obtained. When the initial size is
                // unknown, this is what allows a failed target to be deleted.
                boolean streamOpened = false;
                // set when the export fails without an error to classify
                boolean failed = false;
                Throwable error = null;
                String status = null;
                try {
                    String path = file.getPath();
                    // With no key the source is read as a plain file, so its length is the
                    // expected size.
                    if (key == null) {
                        expectedSize = new File(path).length();
                    } else {
                        // plain size of a sealed file: 24 header bytes, 32 extra bytes per 65536-byte chunk
                        long sealedSize = new File(path).length() - 24;
                        // Worked example: a file of 24 + 100 bytes gives sealedSize 100,
                        // fullChunks 99 / 65568 = 0, lastChunk 100, expected 100 - 32 = 68. A file
                        // of 24 + 65700 bytes gives fullChunks 65699 / 65568 = 1, lastChunk 132,
                        // expected 65536 + 100 = 65636.
                        if (sealedSize >= 32L) {
                            long chunkSize = 65568;
                            // The minus one keeps an exact multiple in the last chunk. For
                            // sealedSize 65568, fullChunks is 0 and lastChunk is 65568, giving
                            // expected 65536 rather than a zero-length last chunk.
                            long fullChunks = (sealedSize - 1L) / chunkSize;
                            long lastChunk = sealedSize - chunkSize * fullChunks;
                            if (lastChunk >= 32L) {
                                long half = 16;
                                expectedSize = fullChunks * 65536 + lastChunk - half - half;
                            }
                        }
                    }
                } catch (Throwable e) {
                    error = e;
                }
                OutputStream outputStream = null;
                if (error == null) {
                    // Expected size stays -1 when the sealed body is under 32 bytes or the last
                    // chunk is under 32 bytes. For example, a 40-byte sealed file gives sealedSize
                    // 16. An empty plain file gives 0. Both are marked failed before the target is
                    // opened.
                    if (expectedSize <= 0L) {
                        failed = true;
                    } else {
                        try {
                            try {
                                // Mode "wt" opens for writing with truncation, so old content in
                                // the target cannot trail after the new bytes.
                                outputStream = activity.getContentResolver().openOutputStream(targetUri, "wt");
                            } catch (Exception e) {
                                // "w" is only tried when the target is empty or its size is unknown
                                if (initialSize != null && initialSize.longValue() != 0L) {
                                    throw e;
                                }
                                outputStream = activity.getContentResolver().openOutputStream(targetUri, "w");
                            }
                        } catch (Throwable e) {
                            error = e;
                        }
                        if (error == null) {
                            // A null stream from the resolver counts as a plain failure, not an
                            // error, so the disk-full check later never sees it.
                            streamOpened = outputStream != null;
                            if (outputStream == null) {
                                failed = true;
                            }
                        }
                    }
                }
                if (error == null && !failed) {
                    MessageDigest digest = null;
                    try {
                        // The digest covers exactly the bytes written to the target. It is
                        // compared later with the digest of what is read back.
                        digest = MessageDigest.getInstance("SHA-256");
                    } catch (Throwable e) {
                        error = e;
                    }
                    if (error == null) {
                        long copied = 0L;
                        try {
                            try {
                                String path = file.getPath();
                                InputStream sealedStream;
                                if (key == null) {
                                    sealedStream = new FileInputStream(new File(path));
                                } else {
                                    // A keyed source is read through SealedInputStream over a
                                    // SealedFile, so the bytes written and hashed are what that
                                    // stream yields, not the raw file bytes.
                                    sealedStream = new SealedInputStream(new SealedFile(path, key));
                                }
                                try {
                                    // Copies in 256 KiB blocks.
                                    byte[] buffer = new byte[262144];
                                    while (true) {
                                        // SealManager.finished is checked before every read. When
                                        // it is set, the copy aborts with IOException("stopped").
                                        // Nothing in that message matches the disk-full check, so
                                        // the status ends up "failed".
                                        if (SealManager.finished) {
                                            throw new IOException("stopped");
                                        }
                                        int read = sealedStream.read(buffer);
                                        if (read < 0) {
                                            break;
                                        }
                                        // Each block is written, then hashed, then counted, then
                                        // reported, so progress never counts bytes that have not
                                        // yet been handed to the output stream.
                                        outputStream.write(buffer, 0, read);
                                        digest.update(buffer, 0, read);
                                        copied += (long) read;
                                        progress.invoke(copied);
                                    }
                                } catch (Throwable e) {
                                    // On failure the source is closed while e stays the primary
                                    // exception. The outer catch then does the same for the output
                                    // stream before the error is recorded.
                                    kotlin.io.CloseableKt.closeFinally(sealedStream, e);
                                    throw e;
                                }
                                sealedStream.close();
                                // The output is flushed here but closed only after the copy
                                // succeeds, in the verification block below.
                                outputStream.flush();
                            } catch (Throwable e) {
                                kotlin.io.CloseableKt.closeFinally(outputStream, e);
                                throw e;
                            }
                        } catch (Throwable e) {
                            error = e;
                        }
                        if (error == null) {
                            try {
                                outputStream.close();
                                // A byte count that differs from the size predicted from the
                                // header arithmetic marks the export failed without a read-back.
                                if (copied != expectedSize) {
                                    failed = true;
                                } else {
                                    // Status moves from "copying" to "checking" only when it is
                                    // currently "copying". bytesDone is reset before the read-back
                                    // pass reports progress again.
                                    if (Objects.equals(SealManager.status, "copying")) {
                                        SealManager.status = "checking";
                                    }
                                    SealManager.bytesDone = 0L;
                                    Long writtenSize = null;
                                    try {
                                        // Size the resolver reports after writing, or null when
                                        // the query throws. It is used only when the read-back
                                        // below is unavailable.
                                        writtenSize = activity.querySize(targetUri);
                                    } catch (Exception e) {
                                    }
                                    // read the written document back to compare its size and digest
                                    kotlin.Pair check;
                                    try {
                                        InputStream writtenStream = activity.getContentResolver().openInputStream(targetUri);
                                        if (writtenStream == null) {
                                            check = null;
                                        } else {
                                            try {
                                                // digestStream yields a pair of bytes read and
                                                // digest bytes. The pair becomes null when the
                                                // target cannot be opened or any Exception occurs
                                                // while reading.
                                                check = SealManager.digestStream(writtenStream, sink, progress);
                                            } catch (Throwable e) {
                                                kotlin.io.CloseableKt.closeFinally(writtenStream, e);
                                                throw e;
                                            }
                                            writtenStream.close();
                                        }
                                    } catch (Exception e) {
                                        check = null;
                                    }
                                    // Without a read-back, size alone decides: unknown or equal
                                    // gives "unchecked", different gives "failed". With a
                                    // read-back, "saved" needs both the length and the SHA-256 to
                                    // match, and digest() runs only when the length already
                                    // matches.
                                    if (check == null) {
                                        if (writtenSize == null || writtenSize.longValue() == expectedSize) {
                                            status = "unchecked";
                                        } else {
                                            status = "failed";
                                        }
                                    } else if (((Number) check.getFirst()).longValue() == expectedSize
                                            && Arrays.equals((byte[]) check.getSecond(), digest.digest())) {
                                        status = "saved";
                                    } else {
                                        status = "failed";
                                    }
                                }
                            } catch (Throwable e) {
                                error = e;
                            }
                        }
                    }
                }
                // The failed flag overrides any status set during verification.
                if (failed) {
                    status = "failed";
                } else {
                    // A null status at this point means an error was caught somewhere above.
                    if (status == null) {
                        // a full disk shows up somewhere in the first few causes
                        int depth = 0;
                        Throwable cause = error;
                        while (true) {
                            if (cause != null) {
                                int next = depth + 1;
                                if (depth < 8) {
                                    String message = cause.getMessage();
                                    if (message == null) {
                                        message = "";
                                    }
                                    // "ENOSPC" is matched case-sensitively and "No space left"
                                    // case-insensitively. A null message is treated as empty.
                                    if (!kotlin.text.StringsKt.contains(message, "ENOSPC", false)
                                            && !kotlin.text.StringsKt.contains(message, "No space left", true)) {
                                        cause = cause.getCause();
                                        depth = next;
                                        continue;
                                    }
                                    status = "full";
                                    break;
                                }
                            }
                            // Reached when the chain ends, or 8 causes have been checked, without
                            // a disk-full message.
                            status = "failed";
                            break;
                        }
                    }
                    // Cancellation turns any outcome, even "saved", into "failed". It is checked
                    // only on this branch because the failed branch already gives "failed".
                    if (SealManager.cancelled) {
                        status = "failed";
                    }
                }
                // The target is deleted only when the export did not end "saved" or "unchecked"
                // and the document had no prior content: either its initial size was 0, or its
                // size was unknown but a stream was opened. Errors from the deletion are ignored.
                if (!status.equals("saved") && !status.equals("unchecked")
                        && ((initialSize != null && initialSize.longValue() == 0L) || (initialSize == null && streamOpened))) {
                    try {
                        DocumentsContract.deleteDocument(activity.getContentResolver(), targetUri);
                    } catch (Exception e) {
                    }
                }
                // The handler's key array is zero-filled after use, whatever the outcome.
                byte[] key2 = exportHandler.key;
                if (key2 != null) {
                    Arrays.fill(key2, (byte) 0);
                }
                String location = null;
                // A location is resolved only for "saved" or "unchecked" outcomes. Any exception
                // while resolving leaves it null.
                if (status.equals("saved") || status.equals("unchecked")) {
                    try {
                        String authority = targetUri.getAuthority();
                        String documentId = null;
                        try {
                            // getDocumentId throws for URIs that are not documents. The document
                            // id then stays null and resolution still goes ahead with the
                            // authority and label.
                            documentId = DocumentsContract.getDocumentId(targetUri);
                        } catch (Exception e) {
                        }
                        String providerLabel = null;
                        if (authority != null) {
                            // Looks up the provider that owns the authority, then that provider's
                            // application label, so resolveDocumentPath can use a readable name.
                            // Any step may yield null.
                            ProviderInfo providerInfo = activity.getPackageManager().resolveContentProvider(authority, 0);
                            if (providerInfo != null) {
                                PackageItemInfo applicationInfo = providerInfo.applicationInfo;
                                if (applicationInfo != null) {
                                    CharSequence label = applicationInfo.loadLabel(activity.getPackageManager());
                                    if (label != null) {
                                        providerLabel = label.toString();
                                    }
                                }
                            }
                        }
                        location = SealManager.resolveDocumentPath(authority, documentId, providerLabel);
                    } catch (Exception e) {
                        location = null;
                    }
                }
                // Passes status and location to opcode 2 through runOnUiThread rather than calling
                // the handler from here.
                activity.runOnUiThread(new TaskRunnable(exportHandler, status, location, 2));
                return;
            }
            case 2: {
                // UI-thread half of the export. finish gets the status first and the location
                // second, and the location is null unless the status is "saved" or "unchecked".
                boolean initialized = DalrivikActivity.initialized;
                ((FileExportHandler) this.target).finish((String) this.payload, (String) this.callback);
                return;
            }
            case 3: {
                MethodInvocation objectCall = (MethodInvocation) this.target;
                PdfDocumentManager manager = (PdfDocumentManager) this.payload;
                Result result = (Result) this.callback;
                Object reply;
                try {
                    // Dispatches on the method name. Numeric arguments are read as Number and
                    // narrowed to int, so any boxed numeric type works. A missing id is passed as
                    // null, and a missing page or width as 0.
                    String method = objectCall.method;
                    if (method != null) {
                        switch (method) {
                            case "render": {
                                Number idArg = (Number) objectCall.argument("id");
                                Integer id = idArg != null ? Integer.valueOf(idArg.intValue()) : null;
                                Number pageArg = (Number) objectCall.argument("page");
                                int page = pageArg != null ? pageArg.intValue() : 0;
                                Number widthArg = (Number) objectCall.argument("width");
                                int width = widthArg != null ? widthArg.intValue() : 0;
                                reply = manager.renderPage(id, page, width);
                                break;
                            }
                            case "find": {
                                Number idArg = (Number) objectCall.argument("id");
                                Integer id = idArg != null ? Integer.valueOf(idArg.intValue()) : null;
                                String wordsArg = (String) objectCall.argument("words");
                                // A missing "words" argument searches for the empty string instead
                                // of failing.
                                reply = manager.findPagesWithText(id, wordsArg != null ? wordsArg : emptyText);
                                break;
                            }
                            case "open":
                                // "first" counts as true only when the argument equals
                                // Boolean.TRUE. Absent, false or any other value gives false.
                                reply = manager.openDocument((String) objectCall.argument("path"), Objects.equals(objectCall.argument("first"), Boolean.TRUE));
                                break;
                            case "close": {
                                Number idArg = (Number) objectCall.argument("id");
                                manager.closeDocument(idArg != null ? Integer.valueOf(idArg.intValue()) : null);
                                reply = null;
                                break;
                            }
                            default:
                                // An unknown method name gets the not-implemented marker from
                                // PinKeyManager, the same as a null method.
                                reply = PinKeyManager.notImplementedMarker;
                                break;
                        }
                    } else {
                        reply = PinKeyManager.notImplementedMarker;
                    }
                } catch (SecurityException e) {
                    reply = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("error", "locked"));
                } catch (Exception e) {
                    reply = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("error", "unreadable"));
                }
                // The reply is posted to the manager's handler rather than delivered on the
                // current thread.
                manager.handler.post(new CallbackRunnable(reply, result));
                return;
            }
            case 4: {
                SharedFiles sharedFiles = (SharedFiles) this.target;
                ShareIntentHandler factory = (ShareIntentHandler) this.payload;
                Result result2 = (Result) this.callback;
                // A new single-thread executor is created for each run, so metadata lookups run
                // one at a time.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // One 4000 ms budget is shared by all items, not given to each one. For example,
                // if the first lookup takes 3500 ms, the second may wait only 500 ms, and once the
                // budget is spent every later item fails at once.
                long deadline = System.currentTimeMillis() + 4000L;
                Iterable items = sharedFiles.items;
                // Initial capacity is the collection's size when known, otherwise 10.
                ArrayList entries = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
                Iterator iterator2 = items.iterator();
                while (iterator2.hasNext()) {
                    kotlin.Pair item = (kotlin.Pair) iterator2.next();
                    Uri itemUri = (Uri) item.getFirst();
                    String mimeType = (String) item.getSecond();
                    // Remaining budget for this item. A value at or below zero skips the lookup
                    // with an immediate TimeoutException.
                    long timeout = deadline - System.currentTimeMillis();
                    Map metadata;
                    try {
                        if (timeout <= 0L) {
                            throw new TimeoutException();
                        }
                        // get waits at most the remaining time. A lookup that times out may keep
                        // running until shutdownNow below.
                        metadata = (Map) executor.submit(new UriMetadataTask(factory, itemUri, 0)).get(timeout, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // Any failure, whether timeout, an exception from the lookup or an
                        // interrupt, produces a fallback entry with the URI string, null mime and
                        // name, and size -1.
                        kotlin.Pair[] pairArr = new kotlin.Pair[4];
                        pairArr[0] = new kotlin.Pair("uri", itemUri.toString());
                        pairArr[1] = new kotlin.Pair("mime", null);
                        pairArr[2] = new kotlin.Pair("name", null);
                        pairArr[3] = new kotlin.Pair("size", Long.valueOf(-1L));
                        metadata = kotlin.collections.MapsKt.mapOf(pairArr);
                    }
                    // A missing or null mime is filled from the type declared with the shared
                    // item. A non-empty map is copied into a LinkedHashMap and the copy is
                    // changed, so the returned map is left untouched. The fallback entry always
                    // takes this path.
                    if (metadata.get("mime") == null) {
                        kotlin.Pair mimePair = new kotlin.Pair("mime", mimeType);
                        if (metadata.isEmpty()) {
                            metadata = kotlin.collections.MapsKt.mapOf(mimePair);
                        } else {
                            LinkedHashMap withMime = new LinkedHashMap(metadata);
                            withMime.put("mime", mimeType);
                            metadata = withMime;
                        }
                    }
                    entries.add(metadata);
                }
                // shutdownNow tries to interrupt a lookup that is still running and does not wait
                // for it to finish.
                executor.shutdownNow();
                kotlin.Pair[] outcomeArr = new kotlin.Pair[4];
                outcomeArr[0] = new kotlin.Pair("id", sharedFiles.id);
                outcomeArr[1] = new kotlin.Pair("seen", sharedFiles.seen);
                outcomeArr[2] = new kotlin.Pair("items", entries);
                outcomeArr[3] = new kotlin.Pair("chat", sharedFiles.chat);
                // The reply map with id, seen, items and chat goes to the result on the activity's
                // UI thread.
                factory.activity.runOnUiThread(new CallbackRunnable(result2, kotlin.collections.MapsKt.mapOf(outcomeArr)));
                return;
            }
            case 5: {
                Intent intent = (Intent) this.target;
                Result result3 = (Result) this.payload;
                ShareIntentHandler factory2 = (ShareIntentHandler) this.callback;
                // A null intent is reported as "failed" straight away.
                if (intent == null) {
                    result3.success("failed");
                    return;
                }
                // When tryLaunch returns false the result is "failed". When it returns true this
                // branch reports nothing itself, and the result has been handed to the
                // CallbackForwarder.
                if (!HaloHelper.tryLaunch(factory2.activity, intent, new CallbackForwarder(result3, 2))) {
                    result3.success("failed");
                    return;
                }
                return;
            }
            case 6: {
                Throwable error = (Throwable) this.target;
                ListResultTask task = (ListResultTask) this.payload;
                List results = (List) this.callback;
                // An error takes precedence: when one is present, the results list is not
                // delivered, even if it is non-null.
                if (error != null) {
                    task.listener.onError(error);
                    return;
                } else {
                    task.listener.onResult(results);
                    return;
                }
            }
            case 7: {
                ArrayList arrayList = (ArrayList) this.target;
                C_2 observer = (C_2) this.payload;
                String id = (String) this.callback;
                try {
                    // Linear search for the first holder whose id equals the requested one,
                    // compared with Objects.equals.
                    Iterator iterator = arrayList.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            Object candidate = iterator.next();
                            if (Objects.equals(((CameraInfoHolder) candidate).getId(), id)) {
                                found = candidate;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    CameraInfoHolder holder = (CameraInfoHolder) found;
                    // Nothing happens when no holder matches or its state data is null. Otherwise
                    // the observer is passed to that state data.
                    if (holder != null) {
                        B_2 stateData = holder.getStateData();
                        if (stateData != null) {
                            stateData.j(observer);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (IllegalArgumentException e) {
                    return;
                }
            }
            case 8: {
                ViewGroup container = (ViewGroup) this.target;
                View child = (View) this.payload;
                ViewTransitionEffect effect = (ViewTransitionEffect) this.callback;
                // The container's transition for the child is ended before the effect's listener
                // is told it finished, so the listener runs after the view work is done.
                container.endViewTransition(child);
                ((TransitionListener) effect.operation.listener).onFinished(effect);
                return;
            }
            case 9: {
                GlSurfaceProcessor processor = (GlSurfaceProcessor) this.target;
                CameraRequest request = (CameraRequest) this.payload;
                Map params = Collections.EMPTY_MAP;
                ResultCompleter completer = (ResultCompleter) this.callback;
                try {
                    // Only a RuntimeException becomes an exceptional completion. Any other
                    // Throwable escapes run() and leaves the completer unsettled.
                    processor.renderer.init(request);
                    completer.set(null);
                    return;
                } catch (RuntimeException e) {
                    completer.setException(e);
                    return;
                }
            }
            case 10: {
                GlSurfaceProcessor processor = (GlSurfaceProcessor) this.target;
                Runnable postState = (Runnable) this.payload;
                Runnable postError = (Runnable) this.callback;
                // The released flag picks between the two runnables: the payload one runs when it
                // is set, and the callback one when it is not.
                if (processor.released) {
                    postState.run();
                    return;
                } else {
                    postError.run();
                    return;
                }
            }
            // Binds the output target using the given map entry.
            case 11:
                ((OutputSurfaceBinder) this.target).bind((SurfaceOutputTarget) this.payload, (Map.Entry) this.callback);
                return;
            case 12: {
                DualSurfaceProcessor processor = (DualSurfaceProcessor) this.target;
                CameraRequest request2 = (CameraRequest) this.payload;
                Map params2 = Collections.EMPTY_MAP;
                ResultCompleter completer2 = (ResultCompleter) this.callback;
                try {
                    // Same contract as opcode 9: success sets null, and a RuntimeException from
                    // init settles the completer exceptionally.
                    processor.renderer.init(request2);
                    completer2.set(null);
                    return;
                } catch (RuntimeException e) {
                    completer2.setException(e);
                    return;
                }
            }
            case 13: {
                DualSurfaceProcessor processor = (DualSurfaceProcessor) this.target;
                Runnable postState2 = (Runnable) this.payload;
                Runnable postError2 = (Runnable) this.callback;
                // Same choice as opcode 10: the payload runnable runs when released is set,
                // otherwise the callback runnable.
                if (processor.released) {
                    postState2.run();
                    return;
                } else {
                    postError2.run();
                    return;
                }
            }
            case 14: {
                RecorderSurfaceCallback surfaceCallback = (RecorderSurfaceCallback) this.target;
                ServiceableRequest surface = (ServiceableRequest) this.payload;
                StreamOwner streamSpec = (StreamOwner) this.callback;
                // An already-serviced surface request skips straight to the warning log at the
                // end, and no session is created.
                if (!surface.isServiced()) {
                    EncoderSession previousSession = surfaceCallback.recorder.encoderSession;
                    // State ordinals 1 and 3 may keep the previous session, which happens when it
                    // already serves this same request and the recorder has no persistent
                    // recording. Ordinals 0, 2 and 4 always build a new session. Any other ordinal
                    // throws IllegalStateException.
                    int sessionState = Ordinals.of(previousSession.state);
                    boolean keepPrevious = false;
                    if (sessionState == 1 || sessionState == 3) {
                        keepPrevious = (ServiceableRequest) previousSession.surfaceRequest == surface
                                && !surfaceCallback.recorder.hasPersistentRecording();
                    } else if (sessionState != 0 && sessionState != 2 && sessionState != 4) {
                        String message = "State " + ActionNames.nameOf(previousSession.state) + " is not handled";
                        throw new IllegalStateException(message);
                    }
                    // When keepPrevious is true, control falls to the warning log, and the current
                    // session stays in place.
                    if (!keepPrevious) {
                        VideoRecorder videoRecorder = surfaceCallback.recorder;
                        EncoderFactory encoderFactory = videoRecorder.encoderFactory;
                        SerialExecutor sequentialExecutor = videoRecorder.sequentialExecutor;
                        Executor executor = videoRecorder.executor;
                        EncoderSession session = new EncoderSession(encoderFactory, sequentialExecutor, executor);
                        MediaSettings mediaSettings = (MediaSettings) VideoRecorder.unwrap(surfaceCallback.recorder.mediaSpec);
                        CameraRequest cameraRequest = surface.cameraRequest;
                        // The mime info is resolved from the camera request, the media settings
                        // and the recorder's capabilities.
                        CodecMimeInfo mimeInfo = MimeResolver.resolve(cameraRequest, mediaSettings, surfaceCallback.recorder.capabilities);
                        VideoSettings videoSettings = mediaSettings.videoSettings;
                        Size resolution = surface.resolution;
                        Range frameRateRange = surface.frameRateRange;
                        VideoProfile profile = mimeInfo.profile;
                        ConfigSupplier configSupplier;
                        // With a video profile, the encoder setup is filled field by field, with
                        // the camera request as its dynamic range. Without one, the default
                        // resolver gets the mime type, timebase, settings, resolution, request and
                        // frame-rate range.
                        if (profile != null) {
                            String mimeType = mimeInfo.mimeType;
                            EncoderSetup encoderSetup = new EncoderSetup();
                            configSupplier = encoderSetup;
                            encoderSetup.mimeType = mimeType;
                            encoderSetup.inputTimebase = streamSpec;
                            encoderSetup.videoSettings = videoSettings;
                            encoderSetup.resolution = resolution;
                            encoderSetup.profile = profile;
                            encoderSetup.dynamicRange = cameraRequest;
                            encoderSetup.frameRateRange = frameRateRange;
                        } else {
                            configSupplier = new DefaultConfigResolver(mimeInfo.mimeType, streamSpec, videoSettings, resolution, cameraRequest, frameRateRange);
                        }
                        EncoderConfig config = (EncoderConfig) configSupplier.get();
                        boolean dataSpaceWorkaround = surfaceCallback.recorder.dataSpaceWorkaround;
                        // The fallback applies only when the config leaves the data space
                        // unspecified, the recorder's workaround flag is set and the quirk is
                        // present. All three must hold.
                        if (config.dataSpace == EncoderDataSpace.UNSPECIFIED) {
                            MediaCodecDefaultDataSpaceQuirk quirk = (MediaCodecDefaultDataSpaceQuirk) VideoQuirks.quirks.get(MediaCodecDefaultDataSpaceQuirk.class);
                            if (dataSpaceWorkaround && quirk != null) {
                                // Every field of the resolved config is copied into the builder.
                                // The first dataSpace assignment is then overwritten with
                                // SDR_DEFAULT, so only the data space changes.
                                EncoderDataSpace fallbackSpace = EncoderDataSpace.SDR_DEFAULT;
                                EncoderConfigBuilder builder = new EncoderConfigBuilder();
                                builder.mimeType = config.mimeType;
                                builder.profile = config.profile;
                                builder.inputTimebase = config.inputTimebase;
                                builder.resolution = config.resolution;
                                builder.colorFormat = config.colorFormat;
                                builder.dataSpace = config.dataSpace;
                                builder.frameRate = config.frameRate;
                                builder.captureFrameRate = config.captureFrameRate;
                                builder.iFrameInterval = config.iFrameInterval;
                                builder.bitrate = config.bitrate;
                                builder.dataSpace = fallbackSpace;
                                config = builder.build();
                            }
                        }
                        // The chosen config is stored on the recorder before the session is
                        // configured.
                        surfaceCallback.recorder.encoderConfig = config;
                        PendingResult configured;
                        // configure is accepted only from state ordinal 0. Otherwise the result is
                        // an already-built future carrying an IllegalStateException that names the
                        // current state.
                        if (Ordinals.of(session.state) != 0) {
                            String message = "configure() shouldn't be called in ".concat(ActionNames.nameOf(session.state));
                            IllegalStateException exception = new IllegalStateException(message);
                            configured = new ImmediateFuture(1, exception);
                        } else {
                            // State 2 and the surface request are set before the ready and
                            // released futures are built, so their resolvers see the configured
                            // session.
                            session.state = 2;
                            session.surfaceRequest = surface;
                            Closeables.debug("VideoEncoderSession", "Create VideoEncoderSession: " + session);
                            session.readyFuture = FutureAdapter.getFuture(new SessionFutureResolver(session, 0));
                            session.releasedFuture = FutureAdapter.getFuture(new SessionFutureResolver(session, 1));
                            CompleterFuture configureFuture = FutureAdapter.getFuture(new SessionStarter(session, surface, config, 2));
                            // The configure future's callback runs on the session's own executor.
                            FutureUtils.addCallback(configureFuture, new ExecutorCallback(11, session), (Executor) session.executor);
                            configured = FutureUtils.nonCancellationPropagating(configureFuture);
                        }
                        VideoRecorder currentRecorder = surfaceCallback.recorder;
                        // The new session replaces the recorder's current one as soon as
                        // configuration is started, not when it completes. The outcome is then
                        // handled by a MultiCallback on the recorder's sequential executor.
                        currentRecorder.encoderSession = session;
                        FutureUtils.addCallback(configured, new MultiCallback(8, surfaceCallback, session), currentRecorder.sequentialExecutor);
                        return;
                    }
                }
                // Reached for an already-serviced request or when the previous session is kept. It
                // only logs a warning.
                Closeables.warn("Recorder", "Ignore the SurfaceRequest " + surface + " isServiced: " + surface.isServiced() + " VideoEncoderSession: " + surfaceCallback.recorder.encoderSession + " has been configured with a persistent in-progress recording.");
                return;
            }
            case 15: {
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.target;
                SurfaceUpdateSet updateSet = (SurfaceUpdateSet) this.payload;
                SurfaceListener listener = (SurfaceListener) this.callback;
                // Fails the check unless it runs on the main thread.
                StateChecks.check("Surface update cancellation should only occur on main thread.", ThreadChecks.isMainThread());
                // The flag is set before the listener is removed from both the registry's
                // listeners and the pending set.
                atomicBoolean.set(true);
                ((ArrayList) updateSet.registry.listeners).remove(listener);
                updateSet.pending.remove(listener);
                return;
            }
            case 16: {
                SurfaceHolderTask holderTask = (SurfaceHolderTask) this.target;
                ListSource listSource = (ListSource) this.payload;
                MediaId owner = (MediaId) this.callback;
                PlayerCore player = holderTask.player;
                ObjectList entries = listSource.toList();
                ExposureState queue = player.queue;
                PlaybackState playbackState = player.state;
                // The queue always gets a frozen copy of the new entries. first and selected
                // change only when the list is non-empty, so an empty list leaves their old values
                // in place.
                queue.items = FrozenList.copyOf(entries);
                if (!entries.isEmpty()) {
                    queue.first = (MediaId) entries.get(0);
                    queue.selected = owner;
                }
                // current is resolved from the playback state, items, first and period only when
                // it is still null. An existing current entry is kept.
                if ((MediaId) queue.current == null) {
                    queue.current = ExposureState.resolve(playbackState, (FrozenList) queue.items, (MediaId) queue.first, (PeriodInfo) queue.period);
                }
                // The queue is then updated with the player's current state.
                queue.update(((PlayerImpl) playbackState).getState());
                return;
            }
            case 17: {
                AudioSourceImpl audioSource = (AudioSourceImpl) this.target;
                Executor executor2 = (Executor) this.payload;
                MultiCallback callback2 = (MultiCallback) this.callback;
                // Callback and executor are stored only at state ordinal 0. Ordinals 1 and 2 raise
                // an AssertionError, and any other ordinal is ignored without a change.
                int sourceState = Ordinals.of(audioSource.state);
                if (sourceState == 0) {
                    audioSource.callbackExecutor = executor2;
                    audioSource.callback = callback2;
                    return;
                } else if (sourceState != 1 && sourceState != 2) {
                    return;
                } else {
                    throw new AssertionError("The audio recording callback must be registered before the audio source is started.");
                }
            }
            case 18: {
                AudioStreamWrapper wrapper = (AudioStreamWrapper) this.target;
                AudioSink callback3 = (AudioSink) this.payload;
                SerialExecutor executor3 = (SerialExecutor) this.callback;
                AudioStreamImpl stream = wrapper.stream;
                // The stream must not be started and must not be released before its callback and
                // executor are replaced.
                StateChecks.check("AudioStream can not be started when setCallback.", !stream.started.get());
                stream.checkNotReleased();
                stream.callback = callback3;
                stream.callbackExecutor = executor3;
                // The platform recording callback is handled only on Android Q (API 29) and later.
                // Earlier versions store just the callback and executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RecordingCallback registered = stream.recordingCallback;
                    // An existing registration is removed first. The same RecordingCallback object
                    // is kept, since the field is not cleared, and is registered again with the
                    // new executor. A fresh one is created only on first use.
                    if (registered != null) {
                        AudioRecordCompat.unregisterCallback(stream.audioRecord, registered);
                    }
                    if (stream.recordingCallback == null) {
                        stream.recordingCallback = new RecordingCallback(stream);
                    }
                    AudioRecordCompat.registerCallback(stream.audioRecord, executor3, stream.recordingCallback);
                    return;
                }
                return;
            }
            case 19: {
                EncoderCallbackRelay relay = (EncoderCallbackRelay) this.target;
                // The message and cause are wrapped in an EncoderError and passed to the relay's
                // error notification.
                relay.notifyError(new EncoderError((String) this.payload, (Throwable) this.callback));
                return;
            }
            case 20: {
                CodecEncoder encoder = (CodecEncoder) this.target;
                ArrayList pendingInputBufferIndices = (ArrayList) this.payload;
                Runnable shutdownMediaCodec = (Runnable) this.callback;
                // Codec stop or flush is skipped entirely at state 8. The shutdown runnable still
                // runs below in every case.
                if (encoder.state != 8) {
                    if (!pendingInputBufferIndices.isEmpty()) {
                        Closeables.debug(encoder.tag, "encoded data and input buffers are returned");
                    }
                    // Flush or stop followed by the idle mark happens only for surface input, when
                    // the source has not signalled stop and the crash quirk is absent. Any other
                    // case calls stop() and leaves codecIdle unchanged.
                    if (encoder.input instanceof SurfaceEncoderInput && !encoder.sourceStopSignalled && VideoQuirks.quirks.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null) {
                        if (encoder.stopInsteadOfFlush) {
                            Closeables.debug(encoder.tag, "mMediaCodec.stop()");
                            encoder.mediaCodec.stop();
                        } else {
                            Closeables.debug(encoder.tag, "mMediaCodec.flush()");
                            encoder.mediaCodec.flush();
                        }
                        encoder.codecIdle = true;
                    } else {
                        Closeables.debug(encoder.tag, "mMediaCodec.stop()");
                        encoder.mediaCodec.stop();
                    }
                }
                // The previous state is read after the shutdown runnable, so any state change that
                // runnable makes is what decides between release and restart.
                shutdownMediaCodec.run();
                int previousState = encoder.state;
                // State 7 leads to a full release, with no reset or restart.
                if (previousState == 7) {
                    encoder.releaseInternal();
                    return;
                }
                // A codec not marked idle is reset before the state is set to 1.
                if (!encoder.codecIdle) {
                    encoder.reset();
                }
                encoder.setState(1);
                // States 5 and 6 restart the encoder, and state 6 is paused again after the start.
                // Other states stay at 1.
                if (previousState == 5 || previousState == 6) {
                    encoder.start();
                    if (previousState == 6) {
                        encoder.pause();
                        return;
                    }
                    return;
                }
                return;
            }
            case 21: {
                StateObservable observable = (StateObservable) this.target;
                AvailabilityListener observer = (AvailabilityListener) this.payload;
                Executor observerExecutor = (Executor) this.callback;
                Map observers = observable.observers;
                // Map.put replaces the executor of an observer that is already registered rather
                // than adding a second entry.
                observers.put(observer, observerExecutor);
                StateValue currentState = observable.currentState;
                // The current state is read after registration and delivered on the observer's
                // executor, so a new observer sees the current state without waiting for a change.
                observerExecutor.execute(new DeferredTask(27, observer, currentState));
                return;
            }
            case 22: {
                OutputRelay relay = (OutputRelay) this.target;
                Executor outputExecutor = (Executor) this.payload;
                EncoderCallbackRelay callbackRelay = (EncoderCallbackRelay) this.callback;
                CodecEncoder current = relay.encoder;
                // Nothing is posted while the encoder is at state 8.
                if (current.state != 8) {
                    try {
                        outputExecutor.execute(new ErrorNotifyTask(callbackRelay, 1));
                        return;
                    } catch (RejectedExecutionException e) {
                        Closeables.error(current.tag, "Unable to post to the supplied executor.", e);
                        return;
                    }
                }
                return;
            }
            case 23: {
                EventDispatch dispatch = (EventDispatch) this.target;
                Object listener = this.payload;
                // The listener slot is cast to ValueSetter only here. onEvent gets the dispatch's
                // index and id along with the load info.
                MediaLoadInfo loadInfo = (MediaLoadInfo) this.callback;
                ((ValueSetter) listener).onEvent(dispatch.index, dispatch.id, loadInfo);
                return;
            }
            case 24: {
                ScreenFlashTask flashTask = (ScreenFlashTask) this.target;
                AtomicReference listenerRef = (AtomicReference) this.payload;
                ResultCompleter completer = (ResultCompleter) this.callback;
                Closeables.debug("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi");
                ScreenFlash screenFlash = flashTask.screenFlash;
                long currentTimeMillis = System.currentTimeMillis();
                // The flash UI gets a deadline 3 seconds from now. For example, at time T ms the
                // deadline is T + 3000. The listener comes from the reference at the moment of
                // this call.
                screenFlash.apply(TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis, (ScreenFlashListener) listenerRef.get());
                // The completer is set once apply returns, not when the listener is called.
                completer.set(null);
                return;
            }
            case 25: {
                FocusCallbackRunner focus = (FocusCallbackRunner) this.target;
                ResultCompleter completer3 = (ResultCompleter) this.payload;
                MeteringPointSet points = (MeteringPointSet) this.callback;
                // Fails at once when the camera is inactive, before any previous focus work is
                // cancelled.
                if (!focus.active) {
                    completer3.setException(new CameraException("Camera is not active."));
                    return;
                }
                Rect cropRegion = ((CameraControlHandle) focus.control.zoom.impl).cropRegion();
                Rational aspectRatio;
                // Without a set aspect ratio, the crop region's own ratio is used. For example, a
                // 4000 by 3000 crop gives 4000/3000.
                if (focus.aspectRatio != null) {
                    aspectRatio = focus.aspectRatio;
                } else {
                    Rect region = ((CameraControlHandle) focus.control.zoom.impl).cropRegion();
                    aspectRatio = new Rational(region.width(), region.height());
                }
                // A missing region limit counts as 0. The trailing 1, 2 and 4 passed to
                // toMeteringRectangles are the flags that tell AF, AE and AWB apart.
                Integer maxAf = (Integer) focus.control.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                List af = focus.toMeteringRectangles(points.afPoints, maxAf == null ? 0 : maxAf.intValue(), aspectRatio, cropRegion, 1);
                Integer maxAe = (Integer) focus.control.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                List ae = focus.toMeteringRectangles(points.aePoints, maxAe == null ? 0 : maxAe.intValue(), aspectRatio, cropRegion, 2);
                Integer maxAwb = (Integer) focus.control.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
                List awb = focus.toMeteringRectangles(points.awbPoints, maxAwb == null ? 0 : maxAwb.intValue(), aspectRatio, cropRegion, 4);
                // When no point converts for any of AF, AE or AWB, the call fails and earlier
                // focus state is left untouched.
                if (af.isEmpty() && ae.isEmpty() && awb.isEmpty()) {
                    completer3.setException(new IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."));
                    return;
                }
                // Before installing the new request, the previous focus and flash listeners are
                // removed, their completers fail with a cancellation error, and any pending
                // auto-cancel is cancelled.
                focus.control.removeResultListener(focus.focusListener);
                ResultCompleter previousFocus = focus.focusCompleter;
                if (previousFocus != null) {
                    previousFocus.setException(new CameraException("Cancelled by another startFocusAndMetering()"));
                    focus.focusCompleter = null;
                }
                focus.control.removeResultListener(focus.flashListener);
                ResultCompleter previousCancel = focus.cancelCompleter;
                if (previousCancel != null) {
                    previousCancel.setException(new CameraException("Cancelled by another startFocusAndMetering()"));
                    focus.cancelCompleter = null;
                }
                Future autoCancel = focus.autoCancelFuture;
                if (autoCancel != null) {
                    autoCancel.cancel(true);
                    focus.autoCancelFuture = null;
                }
                // The new completer is installed before the rectangles are applied, so the new
                // result listener settles this request.
                focus.focusCompleter = completer3;
                MeteringRectangle[] emptyRectangles = FocusCallbackRunner.EMPTY_RECTANGLES;
                MeteringRectangle[] afRectangles = (MeteringRectangle[]) af.toArray(emptyRectangles);
                MeteringRectangle[] aeRectangles = (MeteringRectangle[]) ae.toArray(emptyRectangles);
                MeteringRectangle[] awbRectangles = (MeteringRectangle[]) awb.toArray(emptyRectangles);
                SequentialScheduler scheduler = focus.scheduler;
                CameraController cameraControl = focus.control;
                // The focus listener, auto-cancel and timeout are cleared again here, so no
                // earlier timeout can fire against the new request.
                cameraControl.removeResultListener(focus.focusListener);
                Future autoCancel2 = focus.autoCancelFuture;
                if (autoCancel2 != null) {
                    autoCancel2.cancel(true);
                    focus.autoCancelFuture = null;
                }
                Future timeoutFuture = focus.timeoutFuture;
                if (timeoutFuture != null) {
                    timeoutFuture.cancel(true);
                    focus.timeoutFuture = null;
                }
                focus.afRectangles = afRectangles;
                focus.aeRectangles = aeRectangles;
                focus.awbRectangles = awbRectangles;
                long sessionUpdateId;
                // AF points start an auto-focus trigger after the session config update. Without
                // AF points, focus is marked done and unsuccessful, and no trigger is sent.
                if (afRectangles.length > 0) {
                    focus.afAutoMode = true;
                    focus.focusDone = false;
                    focus.focusSucceeded = false;
                    sessionUpdateId = cameraControl.updateSessionConfig();
                    focus.triggerAf(true);
                } else {
                    focus.afAutoMode = false;
                    focus.focusDone = true;
                    focus.focusSucceeded = false;
                    sessionUpdateId = cameraControl.updateSessionConfig();
                }
                // afState is reset and afAuto records whether the supported mode for mode 1 is 1.
                // The id from updateSessionConfig goes into the new result listener.
                focus.afState = 0;
                boolean afAuto = cameraControl.getSupportedAfMode(1) == 1;
                FocusCallbackTask focusListener = new FocusCallbackTask(focus, afAuto, sessionUpdateId);
                focus.focusListener = focusListener;
                cameraControl.addResultListener(focusListener);
                // Each request takes a new sequence number, which both scheduled tasks receive.
                long sequence = focus.focusSequence + 1L;
                focus.focusSequence = sequence;
                FocusTimeoutTask timeoutTask = new FocusTimeoutTask(0, sequence, focus);
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                // A 5000 ms timeout is always scheduled. An auto-cancel task is added only when
                // the request's duration is above zero.
                focus.timeoutFuture = scheduler.schedule(timeoutTask, 5000L, timeUnit);
                long autoCancelDuration = points.autoCancelDuration;
                if (autoCancelDuration > 0L) {
                    focus.autoCancelFuture = scheduler.schedule(new FocusTimeoutTask(1, sequence, focus), autoCancelDuration, timeUnit);
                    return;
                }
                return;
            }
            case 26: {
                CaptureTask zoomTask = (CaptureTask) this.target;
                ResultCompleter zoomCompleter = (ResultCompleter) this.payload;
                ZoomSnapshot requested = (ZoomSnapshot) this.callback;
                // When inactive, the zoom ratio is reset to 1.0 and snapshotted under the zoom
                // state's lock, published outside the lock, and the completer fails. When active,
                // the requested ratio and completer go to the control, and the session config is
                // updated.
                if (!zoomTask.active) {
                    ZoomSnapshot snapshot;
                    synchronized ((CameraSession) zoomTask.zoomState) {
                        ((CameraSession) zoomTask.zoomState).setZoomRatio(1.0f);
                        snapshot = ZoomSnapshot.of((CameraSession) zoomTask.zoomState);
                    }
                    zoomTask.publish(snapshot);
                    zoomCompleter.setException(new CameraException("Camera is not active."));
                    return;
                }
                ((CameraControlHandle) zoomTask.zoomImpl).setZoomRatio(requested.ratio, zoomCompleter);
                ((CameraController) zoomTask.control).updateSessionConfig();
                return;
            }
            default: {
                SessionCallbackWrapper wrapper = (SessionCallbackWrapper) this.target;
                CameraCaptureSession prepared = (CameraCaptureSession) this.payload;
                Surface preparedSurface = (Surface) this.callback;
                // Every opcode without its own case, including 27 and above and negative values,
                // forwards the prepared session and surface to the wrapped callback.
                wrapper.callback.onSurfacePrepared(prepared, preparedSurface);
                return;
            }
        }
    }
}
