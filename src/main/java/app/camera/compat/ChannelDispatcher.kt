/*
 * Routes many unrelated callbacks through one class, whose kind field picks the branch inside each
 * interface method and whose target field, cast per branch, is the object that branch reads or
 * changes. Image-reader events either count and hand off images or fail the current capture
 * request, with a retry budget. Future attach calls wire completers for camera shutdown,
 * repository deinit and resource fetches. Method-channel calls drive video playback, PDF work,
 * activity tasks and shared-file handling, and message replies decode key-event results or pigeon
 * error lists. Each branch relies on the caller pairing the right kind with the right target type,
 * since a mismatch throws at the cast.
 */
package app.camera.compat

import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.util.Range
import android.view.View
import android.webkit.MimeTypeMap
import cameracore.CameraHost
import cameracore.Callbacks
import cameracore.CaptureError
import cameracore.ImageQueue
import cameracore.Threads
import cameraimpl.CameraHandle
import cameraimpl.CameraRegistry
import cameraimpl.ImageAvailableListener
import cameraimpl.ImageSource
import capture.CaptureRequest
import app.biometric.ActionTask
import app.biometric.BioSealTask
import app.biometric.BiometricRequest
import app.biometric.MediaWriteTask
import app.biometric.MultiCallback
import app.biometric.PdfDocumentManager
import app.biometric.PlaybackCompletionListener
import app.biometric.PlaybackErrorListener
import app.biometric.PlayerState
import app.biometric.ProbeTask
import app.biometric.SealedFile
import app.biometric.SealedMediaSource
import app.biometric.ServiceRestartTask
import app.biometric.ShareFileTask
import app.biometric.ShareIntentHandler
import app.biometric.SharedFiles
import app.biometric.SharedWords
import app.biometric.SquareCropTask
import app.biometric.TaskRunnable as PlatformTask
import app.biometric.ThumbnailTask
import app.biometric.VideoPreparedListener
import app.biometric.VideoSizeListener
import app.biometric.VideoThumbnailTask
import app.biometric.WindowFlagAction
import app.dalrivik.DalrivikActivity
import channels.FileJob
import channels.QueuedAction
import channels.SweepTask
import common.Outcomes
import concurrent.ListenableResult
import extractor.SeekConverter
import extractor.StreamMetadata
import futurekit.ImmediateFuture
import futures.FutureResolver
import futures.ResultCompleter
import geometry.EdgeInsets
import insets.InsetsListener
import insets.WindowInsetsState
import keys.KeyEventReply
import layout.InsetsClient
import layout.InsetsTracker
import layout.ResourceFetch
import mediautil.MediaMath
import messaging.MessageHandler
import messaging.MessageReply
import messaging.MethodHandler
import messaging.MethodInvocation
import pigeon.BoundCallback
import pigeon.CameraApiBinding
import pigeon.PendingCallback
import pigeon.PendingReply
import pigeon.PigeonError
import pigeon.RemovalRequest
import plugin.MethodChannel
import pipeline.ImageCollector
import java.io.File
import java.security.SecureRandom
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves several channel, listener and future callbacks from one class:
 * [kind] selects the branch and [target] is the object that branch acts on.
 */
class ChannelDispatcher(val kind: Int, val target: Any) :
    FutureResolver, SeekConverter, MethodHandler, InsetsListener, ImageAvailableListener, MessageHandler,
    MessageReply {

    /**
     * Kind 8 counts the arrival and hands the whole reader to an ImageQueue. Any other kind takes
     * only the newest image into an ImageCollector. When no image is ready, or the reader throws
     * IllegalStateException, it fails the collector's current capture request instead.
     */
    override fun onImageAvailable(reader: ImageSource) {
        when (kind) {
            8 -> {
                val target = target as ImageQueue
                // The increment is made while holding target.lock, and handleImages is called only
                // after that lock is released, so the handler never runs inside it.
                synchronized(target.lock) {
                    target.pendingCount++
                }
                target.handleImages(reader)
            }
            else -> {
                val target = target as ImageCollector
                try {
                    // A null image means nothing was ready; it is treated as a failure of the
                    // pending request rather than silently ignored.
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        target.accept(image)
                    } else {
                        // The request id is read first and checked again after the main-thread
                        // check. The failure is applied only if the same request is still current;
                        // if another request has replaced it, or none is pending, nothing happens.
                        val pending = target.currentRequest as CaptureRequest?
                        if (pending != null) {
                            val id = pending.requestId
                            // This error carries no cause, unlike the IllegalStateException path
                            // below, which passes the thrown exception along.
                            val exc = CaptureError(2, "Failed to acquire latest image", null)
                            Threads.checkMainThread()
                            val current = target.currentRequest as CaptureRequest?
                            if (current != null && current.requestId == id) {
                                val tracker = current.tracker
                                val request = tracker.request
                                Threads.checkMainThread()
                                // An aborted tracker gets no error delivered, no completion and no
                                // retry.
                                if (!tracker.aborted) {
                                    Threads.checkMainThread()
                                    // Retry budget example: with remainingRetries at 2 this sets
                                    // it to 1 and retries. With 0 it stays 0, no retry happens and
                                    // the error is reported to the request's callback.
                                    val retries = request.remainingRetries
                                    val retried: Boolean
                                    if (retries > 0) {
                                        request.remainingRetries = retries - 1
                                        retried = true
                                    } else {
                                        retried = false
                                    }
                                    if (!retried) {
                                        Threads.checkMainThread()
                                        // Only a request with no retries left has its error
                                        // posted, as QueuedAction kind 14 on the request's own
                                        // callback executor. A request that is being retried does
                                        // not report this attempt's failure.
                                        request.callbackExecutor.execute(QueuedAction(14, request, exc))
                                    }
                                    // The tracker is marked completed and its completion future
                                    // fails in both cases. This happens before the retry is
                                    // queued, so the retry starts only after this attempt has
                                    // ended.
                                    tracker.markCompleted()
                                    tracker.completion.setException(exc)
                                    if (retried) {
                                        // The same request object, now with its decremented
                                        // budget, goes back onto the tracker's retry queue.
                                        tracker.retryQueue.retry(request)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: IllegalStateException) {
                    // Mirrors the null-image path above, but the thrown IllegalStateException
                    // becomes the cause of the CaptureError.
                    val pending = target.currentRequest as CaptureRequest?
                    if (pending != null) {
                        val id = pending.requestId
                        val exc = CaptureError(2, "Failed to acquire latest image", e)
                        Threads.checkMainThread()
                        val current = target.currentRequest as CaptureRequest?
                        if (current != null && current.requestId == id) {
                            val tracker = current.tracker
                            val request = tracker.request
                            Threads.checkMainThread()
                            // As above, an aborted tracker is left untouched.
                            if (!tracker.aborted) {
                                Threads.checkMainThread()
                                val retries = request.remainingRetries
                                var retried = false
                                if (retries > 0) {
                                    request.remainingRetries = retries - 1
                                    retried = true
                                }
                                // As above, only an exhausted budget reports the error through the
                                // callback executor.
                                if (!retried) {
                                    Threads.checkMainThread()
                                    request.callbackExecutor.execute(QueuedAction(14, request, exc))
                                }
                                tracker.markCompleted()
                                tracker.completion.setException(exc)
                                if (retried) {
                                    tracker.retryQueue.retry(request)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts microseconds to a sample index by multiplying by sampleRate before dividing by one
     * million, so the product keeps its precision before integer division truncates. Example:
     * 1,500,000 µs at 44,100 gives 66,150. The result is then passed to MediaMath.constrain with
     * bounds 0 and totalSamples - 1.
     */
    override fun toTarget(timeUs: Long): Long {
        val target = target as StreamMetadata
        return MediaMath.constrain(timeUs * target.sampleRate / 1000000L, 0L, target.totalSamples - 1L)
    }

    /**
     * Merges two inset types into one visible value and one stable value. Both are stored on the
     * tracker and pushed to every registered client, and the insets object is returned as
     * received.
     */
    override fun onApply(view: View, windowInsets: WindowInsetsState): WindowInsetsState {
        val target = target as InsetsTracker
        val clients = target.clients
        val impl = windowInsets.impl
        // Both the visible and the stable values combine the same two inset types from impl
        // through EdgeInsets.max.
        val paddingInsets = EdgeInsets.max(impl.insetsOf(519), impl.insetsOf(64))
        val marginInsets = EdgeInsets.max(
            impl.stableInsetsOf(519),
            impl.stableInsetsOf(64)
        )
        // Clients are touched only when either merged value differs from what the tracker last
        // stored. A repeated pass with identical insets causes no client updates.
        if (paddingInsets != target.visibleInsets || marginInsets != target.stableInsets) {
            target.visibleInsets = paddingInsets
            target.stableInsets = marginInsets
            // Clients are walked from the last index down to 0. Each one receives both values
            // before its update() call.
            for (i in clients.size - 1 downTo 0) {
                val client = clients[i] as InsetsClient
                client.visibleInsets = paddingInsets
                client.stableInsets = marginInsets
                client.update()
            }
        }
        return windowInsets
    }

    /**
     * Every kind takes the supplied completer and returns a string label for the future. Kinds 0
     * and 11 only store the completer. Kind 7 and the default kind pass it into a QueuedAction
     * that runs later on an executor.
     */
    override fun attach(c: ResultCompleter): Any {
        when (kind) {
            0 -> {
                val target = target as CompletionWatcher
                // The completer is only stored on the watcher; nothing completes it here. The
                // label includes the watcher's toString.
                target.completer = c
                return "RequestCompleteListener[$target]"
            }

            7 -> {
                val target = target as CameraHost
                // Scheduler work still pending is cancelled before the repository is torn down.
                target.scheduler.cancelPending()
                val registry = target.repository
                // Under the registry lock, an empty registry returns its existing deinit future,
                // or an already-resolved null future if there is none. Otherwise the deinit future
                // is created once and reused by later calls.
                val future: ListenableResult = synchronized(registry.lock) {
                    if (registry.cameras.isEmpty()) {
                        registry.deinitFuture ?: ImmediateFuture.NULL_VALUE
                    } else {
                        var pending = registry.deinitFuture
                        if (pending == null) {
                            // The deinit future is built from a kind 11 dispatcher on the same
                            // registry. That branch, below, stores the completer it is given in
                            // deinitCompleter under the same lock.
                            pending = Outcomes.future(ChannelDispatcher(11, registry))
                            registry.deinitFuture = pending
                        }
                        // Every camera is added to releasing before its release begins, and the
                        // map is cleared at the end. A later call therefore finds no cameras and
                        // just gets the stored deinit future, so it does not release them again.
                        registry.releasing.addAll(registry.cameras.values)
                        for (camera in registry.cameras.values as Collection<CameraHandle>) {
                            // Each camera's release future gets QueuedAction kind 18, holding the
                            // registry and that camera, as its listener.
                            camera.release().addListener(
                                QueuedAction(18, registry, camera),
                                android.support.v4.media.session.b_2.o()
                            )
                        }
                        registry.cameras.clear()
                        pending
                    }
                }
                // Whichever future came out of the lock, its completion runs QueuedAction kind 5,
                // with the host and this completer, on the host's executor.
                future.addListener(QueuedAction(5, target, c), target.executor)
                return "CameraX shutdownInternal"
            }

            11 -> {
                val target = target as CameraRegistry
                synchronized(target.lock) {
                    // The completer is stored under the registry lock, the same lock kind 7 holds
                    // while it creates deinitFuture.
                    target.deinitCompleter = c
                }
                return "CameraRepository-deinit"
            }

            else -> {
                val target = target as ResourceFetch
                // The fetch runs as QueuedAction kind 22 on an executor. The label adds the uptime
                // in milliseconds at the moment attach was called.
                android.support.v4.media.session.b_2.C().execute(QueuedAction(22, target, c))
                return "$target [fetch@${SystemClock.uptimeMillis()}]"
            }
        }
    }

    /**
     * Both kinds decode a positional argument list and call the registrar's handler. They reply
     * with a one-element list holding null on success, or a three-element error list on failure.
     */
    override fun onMessage(message: Any?, reply: ChannelRelay) {
        when (kind) {
            16 -> {
                val target = target as CameraApiBinding
                val args = message as List<Any?>
                // The argument casts sit outside the try block; only exceptions thrown by the
                // handler call are turned into an error reply.
                val aArg = args[0] as Long
                var wrapped: List<Any?>
                try {
                    // bind receives the id and a BoundCallback wrapping this binding.
                    target.registrar.handler.bind(aArg, BoundCallback(target))
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    // A PigeonError keeps its own code, message and details. Any other Throwable
                    // is reported by its simple class name, its toString, and a string holding its
                    // cause and full stack trace.
                    wrapped =
                        if (exception is PigeonError) {
                            listOf(exception.code, exception.errorMessage, exception.details)
                        } else {
                            listOf(
                                exception.javaClass.simpleName,
                                exception.toString(),
                                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(
                                    exception
                                )
                            )
                        }
                }
                // The reply is sent after the try, once for either outcome.
                reply.reply(wrapped)
            }

            else -> {
                val target = target as CameraApiBinding
                val args = message as List<Any?>
                // This kind expects three Longs in order: an id, then the lower and upper bounds.
                val aArg = args[0] as Long
                val lowerArg = args[1] as Long
                val upperArg = args[2] as Long
                var wrapped: List<Any?>
                try {
                    // toInt keeps the low 32 bits of each bound, so 4,294,967,297 becomes 1. If
                    // lower exceeds upper, the Range constructor throws and the catch turns that
                    // into an error reply.
                    target.registrar.handler.setRange(aArg, Range(lowerArg.toInt(), upperArg.toInt()))
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped =
                        if (exception is PigeonError) {
                            listOf(exception.code, exception.errorMessage, exception.details)
                        } else {
                            listOf(
                                exception.javaClass.simpleName,
                                exception.toString(),
                                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(
                                    exception
                                )
                            )
                        }
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Kind 2 serves the video-player channel, and kind 3 forwards calls to the PDF manager's
     * executor. Kind 19 runs the activity's platform calls. Any other kind serves share, pick,
     * document and file calls on a ShareIntentHandler.
     */
    override fun onMethodCall(call: MethodInvocation, result: MethodChannel.Result) {
        when (kind) {
            2 -> {
                val target = target as ChannelRelay
                // Players are keyed by their surface producer's id. The map lives on the relay, so
                // entries outlive this call.
                val players = target.extra as HashMap<Long, PlayerState>
                // The id may arrive as any Number and is widened to Long, so an Int sent over the
                // channel still matches the Long keys.
                val id: Long? = call.argument<Number>("id")?.toLong()
                val entry = if (id != null) players[id] else null
                when (call.method) {
                    "open" -> {
                        // A missing path answers null at once and creates nothing.
                        val path = call.argument<String>("path")
                        val key = call.argument<ByteArray>("key")
                        if (path == null) {
                            result.success(null)
                            return
                        }
                        val renderer = target.target as io.flutter.view.TextureRegistry
                        // The producer's id becomes the player id. The entry is registered before
                        // setup starts, so the catch below can close it by that id.
                        val producer = renderer.createSurfaceProducer(1)
                        val player = MediaPlayer()
                        val opened = PlayerState(producer, player)
                        players[producer.id()] = opened
                        // A ChannelRelay of kind 1, holding this player and producer, becomes the
                        // producer's callback.
                        producer.setCallback(ChannelRelay(1, player, producer))
                        try {
                            player.setAudioAttributes(
                                AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                    .build()
                            )
                            if (key == null) {
                                player.setDataSource(path)
                            } else {
                                // With a key, the file is read through SealedMediaSource over a
                                // SealedFile instead of by path.
                                player.setDataSource(SealedMediaSource(0, SealedFile(path, key)))
                            }
                            // readVideoInfo also needs the key, so it must run before the key
                            // array is zero-filled on the next line.
                            val info = ChannelRelay.readVideoInfo(path, key)
                            // the key is no longer needed once the source holds it
                            key?.fill(0)
                            // When the producer handles crop and rotation itself, 0 is passed so
                            // the listener does not rotate a second time. Otherwise the video's
                            // own rotation is used.
                            val rotation = if (producer.handlesCropAndRotation()) 0 else info.rotation
                            // The result is handed to the prepared and error listeners, so open is
                            // not answered on this path when setup succeeds.
                            player.setOnPreparedListener(
                                VideoPreparedListener(opened, info, producer, player, result, rotation)
                            )
                            player.setOnVideoSizeChangedListener(VideoSizeListener(info, producer))
                            player.setOnCompletionListener(PlaybackCompletionListener(opened))
                            player.setOnErrorListener(PlaybackErrorListener(opened, target, producer, result))
                            // prepareAsync returns at once; the listeners set above fire later.
                            player.prepareAsync()
                        } catch (e: Exception) {
                            // Any setup failure closes the entry that was just registered.
                            target.closePlayer(producer.id())
                            // The errored flag keeps a reply that a listener already sent from
                            // being sent twice.
                            if (!opened.errored) {
                                opened.errored = true
                                result.success(null)
                            }
                        }
                    }

                    "play" -> {
                        // Play acts only on a prepared entry. After playback has completed it
                        // rewinds to 0 before start, and it clears completed so state reports done
                        // as false.
                        if (entry != null && entry.prepared) {
                            val player = entry.player
                            if (entry.completed) {
                                player.seekTo(0)
                            }
                            entry.completed = false
                            player.start()
                        }
                        // Play answers null in every case, whether or not playback started.
                        result.success(null)
                    }

                    "seek" -> {
                        // A missing ms becomes 0. On API 26 and up the seek goes through
                        // NotificationAudioHelper with the full Long; below that the value is
                        // narrowed to Int for seekTo.
                        val ms = call.argument<Number>("ms")?.toLong() ?: 0L
                        if (entry != null && entry.prepared) {
                            entry.completed = false
                            val player = entry.player
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationAudioHelper.seekPlayer(player, ms)
                            } else {
                                player.seekTo(ms.toInt())
                            }
                        }
                        result.success(null)
                    }

                    "close" -> {
                        // Close answers null whether or not the id was known.
                        if (id != null) {
                            target.closePlayer(id)
                        }
                        result.success(null)
                    }

                    "pause" -> {
                        if (entry != null) {
                            val player = entry.player
                            // An unprepared or already paused player is left alone.
                            if (entry.prepared && player.isPlaying) {
                                player.pause()
                            }
                        }
                        result.success(null)
                    }

                    "state" -> {
                        // State returns position in ms, playing and done only for a prepared
                        // entry; unknown or unprepared ids get null.
                        if (entry != null) {
                            val player = entry.player
                            if (entry.prepared) {
                                result.success(
                                    mapOf(
                                        "ms" to player.currentPosition,
                                        "playing" to player.isPlaying,
                                        "done" to entry.completed
                                    )
                                )
                                return
                            }
                        }
                        result.success(null)
                    }

                    else -> result.notImplemented()
                }
            }

            3 -> {
                // A shut-down executor answers null without running the call. Otherwise
                // TaskRunnable kind 3 handles the call and its result on that executor.
                val target = target as PdfDocumentManager
                val executor = target.executor
                if (executor.isShutdown) {
                    result.success(null)
                } else {
                    executor.execute(TaskRunnable(call, target, result, 3))
                }
            }

            // Kind 19 (halo/platform) starts the activity's own tasks; those that block run on their
            // own thread and reply through their own delivery on the UI thread.
            19 -> {
                // setSecure and deviceSecure run on the calling thread and answer at once; a
                // missing on flag counts as false. Every other method starts a thread whose task
                // owns the result.
                val activity = target as DalrivikActivity
                when (call.method) {
                    "setSecure" -> result.success(WindowFlagAction(activity, 2).invoke(call.argument<Boolean>("on") == true))
                    "deviceSecure" -> result.success(ActionTask(1, activity).invoke())
                    "pinStatus" -> Thread(ProbeTask(activity, result, 0)).start()
                    "pinSetup" -> Thread(ProbeTask(activity, result, 2)).start()
                    "pinCheck" -> Thread(ProbeTask(activity, result, 3)).start()
                    "pinClear" -> Thread(ProbeTask(activity, result, 4)).start()
                    "wipe" -> Thread(ProbeTask(activity, result, 1)).start()
                    "bioState" -> Thread(ProbeTask(activity, result, 5)).start()
                    "bioDelete" -> Thread(ProbeTask(activity, result, 6)).start()
                    "pinMac" -> Thread(BioSealTask(call.argument<String>("key"), activity, result, 0)).start()
                    "bioSeal" -> Thread(BioSealTask(call.argument<String>("text"), activity, result, 1)).start()
                    // kind 0 checks the key on this thread, then shows the prompt on the main executor
                    "bioOpen" -> Thread(
                        PlatformTask(
                            BiometricRequest.parse(call.argument<String>("sealed")),
                            activity.mainExecutor,
                            activity,
                            call.argument<String>("prompt"),
                            call.argument<String>("title"),
                            MultiCallback(0, result),
                            0
                        )
                    ).start()
                    "thumbnail" -> Thread(
                        ThumbnailTask(
                            call.argument<ByteArray>("data"),
                            activity,
                            call.argument<Number>("size")?.toInt() ?: 0,
                            call.argument<Number>("quality")?.toInt() ?: 0,
                            result
                        )
                    ).start()
                    "cropSquare" -> Thread(
                        SquareCropTask(
                            call.argument<ByteArray>("data"),
                            activity,
                            call.argument<Number>("left")?.toInt() ?: 0,
                            call.argument<Number>("top")?.toInt() ?: 0,
                            call.argument<Number>("size")?.toInt() ?: 0,
                            call.argument<Number>("out")?.toInt() ?: 0,
                            call.argument<Number>("most")?.toInt() ?: 0,
                            result
                        )
                    ).start()
                    "videoThumb" -> Thread(
                        VideoThumbnailTask(
                            call.argument<ByteArray>("key"),
                            call.argument<String>("path"),
                            call.argument<Number>("size")?.toInt() ?: 0,
                            activity,
                            result
                        )
                    ).start()
                    "shareFile" -> Thread(
                        ShareFileTask(
                            activity,
                            call.argument<String>("name"),
                            call.argument<String>("path"),
                            call.argument<Boolean>("backup") == true,
                            call.argument<ByteArray>("key"),
                            call.argument<Boolean>("quoted") == true,
                            result,
                            call.argument<String>("text"),
                            call.argument<String>("subject")
                        )
                    ).start()
                    "openFile" -> Thread(
                        PlatformTask(
                            call.argument<String>("mime"),
                            activity,
                            call.argument<String>("name"),
                            call.argument<String>("path"),
                            call.argument<ByteArray>("key"),
                            result
                        )
                    ).start()
                    // answered from onActivityResult (request 7311), which runs FileTask kind 8
                    "saveFile" -> {
                        // A null path answers false without opening any picker.
                        val path = call.argument<String>("path")
                        if (path == null) {
                            result.success(false)
                        } else {
                            // The suggested title is the file's name, and the type comes from
                            // mimeTypeOf applied to the same file.
                            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType(DalrivikActivity.mimeTypeOf(File(path)))
                                .putExtra(Intent.EXTRA_TITLE, File(path).name)
                            // The callback and path are saved before the activity starts, so they
                            // are already in place when its result returns. If starting throws,
                            // both are cleared and false is returned.
                            try {
                                activity.pendingSaveCallback = result
                                activity.pendingSavePath = path
                                activity.startActivityForResult(intent, activity.saveRequestCode)
                            } catch (e: Exception) {
                                activity.pendingSaveCallback = null
                                activity.pendingSavePath = null
                                result.success(false)
                            }
                        }
                    }

                    else -> result.notImplemented()
                }
            }

            else -> {
                val target = target as ShareIntentHandler
                when (call.method) {
                    "takeSharedText" -> {
                        // Shared text is read from static state on ShareIntentHandler and returned
                        // as a map, or null when nothing is held. Taking it does not clear it.
                        val s = ShareIntentHandler.sharedText
                        val shared =
                            if (s != null) {
                                mapOf(
                                    "id" to s.id,
                                    "text" to s.text,
                                    "subject" to s.subject,
                                    "seen" to s.seen,
                                    "chat" to s.chat
                                )
                            } else {
                                null
                            }
                        result.success(shared)
                    }

                    "seenSharedText" -> {
                        val s = ShareIntentHandler.sharedText
                        // Only a held item whose id matches is rewritten, as a new SharedWords
                        // copy with where in place of the seen value and the other fields kept. A
                        // mismatch still answers true.
                        if (s != null && s.id == call.argument<Any>("id")) {
                            val where = call.argument<String>("where")
                            ShareIntentHandler.sharedText = SharedWords(s.id, s.text, s.subject, where, s.chat)
                        }
                        result.success(true)
                    }

                    "dropSharedText" -> {
                        val s = ShareIntentHandler.sharedText
                        // The text is cleared only on an id match. When nothing is held and no id
                        // is sent, null equals null and the field is set to null again.
                        if (s?.id == call.argument<Any>("id"))
                            ShareIntentHandler.sharedText = null
                        result.success(true)
                    }

                    "takeSharedFiles" -> {
                        val s = ShareIntentHandler.sharedFiles
                        // Held files are read by TaskRunnable kind 4 on a new thread. When nothing
                        // is held, null is answered right away.
                        if (s == null) result.success(null)
                        else Thread(TaskRunnable(s, target, result, 4)).start()
                    }

                    "seenSharedFiles" -> {
                        val s = ShareIntentHandler.sharedFiles
                        // As with shared text, only a matching id rewrites the item, this time as
                        // a SharedFiles copy with the new where value.
                        if (s != null && s.id == call.argument<Any>("id")) {
                            val where = call.argument<String>("where")
                            ShareIntentHandler.sharedFiles = SharedFiles(s.id, s.items, where, s.chat)
                        }
                        result.success(true)
                    }

                    "dropSharedFiles" -> {
                        val s = ShareIntentHandler.sharedFiles
                        // Same id rule as dropSharedText, applied to the held files.
                        if (s?.id == call.argument<Any>("id"))
                            ShareIntentHandler.sharedFiles = null
                        result.success(true)
                    }

                    "saveToFiles" -> target.saveToFiles(
                        call.argument<String>("path"),
                        call.argument<String>("name"),
                        call.argument<String>("mime"),
                        result
                    )

                    "pick" -> {
                        // Any kind other than video, any or media, including a missing one, picks
                        // images.
                        val kind = call.argument<String>("kind") ?: "image"
                        if (target.pendingPick != null) {
                            // A picker is already open; refuse re-entry rather than
                            // clobbering the earlier caller's saved result.
                            result.success(null)
                        } else {
                            val intent =
                                Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                            when (kind) {
                                "video" -> {
                                    intent.setType("video/*")
                                }

                                "any" -> {
                                    intent.setType("*/*")
                                }

                                "media" -> {
                                    // media asks for any type, then narrows it with
                                    // EXTRA_MIME_TYPES to images and videos.
                                    intent.setType("*/*").putExtra(
                                        Intent.EXTRA_MIME_TYPES,
                                        arrayOf("image/*", "video/*")
                                    )
                                }

                                else -> {
                                    intent.setType("image/*")
                                }
                            }
                            try {
                                // pendingPick is set before startActivityForResult with request
                                // code 7321. If starting throws, it is cleared and null is
                                // returned.
                                target.pendingPick = result
                                target.activity.startActivityForResult(intent, 7321)
                            } catch (e: Exception) {
                                target.pendingPick = null
                                result.success(null)
                            }
                        }
                    }

                    "createDocument" -> {
                        val name = call.argument<String>("name")
                        val suggestedMime = call.argument<String>("mime")
                        if (target.pendingCreate != null) {
                            // already asked; refuse re-entry rather than clobbering
                            // the earlier caller's pending result.
                            result.success(null)
                        } else {
                            // The title comes from safeName. The type is guessed from its
                            // extension first, then taken from the caller's mime, then falls back
                            // to application/octet-stream. A title ending in .PDF is looked up as
                            // pdf, and a title with no dot looks up an empty extension.
                            val title = ShareIntentHandler.safeName(name)
                            val guessed = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(title.substringAfterLast('.', "").lowercase())
                            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType(guessed ?: suggestedMime ?: "application/octet-stream")
                                .putExtra(Intent.EXTRA_TITLE, title)
                            try {
                                // Same ordering as pick: pendingCreate is set before the launch
                                // with request code 7324 and cleared again if the launch throws.
                                target.pendingCreate = result
                                target.activity.startActivityForResult(intent, 7324)
                            } catch (e: Exception) {
                                target.pendingCreate = null
                                result.success(null)
                            }
                        }
                    }

                    "copyIn" -> {
                        // copies a readable document on a background thread;
                        // "most" is handed along as an optional limit
                        val uri = call.argument<String>("uri")?.let { Uri.parse(it) }
                        // Only a URI that isForeignContentUri accepts is copied. Anything else,
                        // including a missing uri, gets the refused error.
                        if (uri == null || !target.isForeignContentUri(uri)) {
                            result.error("refused", "not a file dalrivik may read", null)
                        } else {
                            // most is widened to Long, or stays null when absent.
                            val most = call.argument<Number>("most")?.toLong()
                            // The cancel flag is reset before the thread starts, so a cancel left
                            // over from an earlier copy does not stop this one.
                            target.copyCancelled.set(false)
                            Thread(FileJob(uri, target, most, result)).start()
                        }
                    }

                    "cancelCopy" -> {
                        // raises the cancel flag and hands the open stream, if
                        // any, to a background thread
                        target.copyCancelled.set(true)
                        // The open stream is handed to ServiceRestartTask kind 8 on its own
                        // thread. With no stream open, only the flag changes.
                        target.copyStream?.also { s ->
                            Thread(
                                ServiceRestartTask(
                                    8,
                                    s
                                )
                            ).start()
                        }
                        result.success(true)
                    }

                    "shareOut" ->
                        Thread(
                            FileJob(
                                call.argument<String>("path"), call.argument<String>("mime"),
                                target,
                                result
                            )
                        ).start()

                    "saveToGallery" -> {
                        val path = call.argument<String>("path")
                        val name = call.argument<String>("name")
                        val mimeHint = call.argument<String>("mime")
                        // The answer is failed unless the path names an existing regular file for
                        // which uriForToolOutput returns a URI.
                        val src = path?.let { File(it) }
                        // only an existing file on a path the channel accepts is saved
                        if (src == null || !src.isFile || target.uriForToolOutput(src.path) == null) {
                            result.success("failed")
                        } else {
                            val mime = mimeHint ?: "application/octet-stream"
                            val fileName = ShareIntentHandler.safeName(name ?: src.name)
                            // Below API 29 the save falls back to saveToFiles with the caller's
                            // raw name and mime hint. From 29 on, MediaWriteTask writes the file
                            // on a new thread with the defaulted mime and the safeName-derived
                            // file name.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                target.saveToFiles(path, name, mimeHint, result)
                            } else Thread(
                                MediaWriteTask(
                                    mime,
                                    target,
                                    fileName,
                                    src,
                                    result
                                )
                            ).start()
                        }

                    }

                    "freeBytes" -> {
                        result.success(target.freeCacheBytes())
                    }

                    "openForRead" -> result.success(
                        call.argument<String>("uri")?.let { Uri.parse(it)?.takeIf(target::isForeignContentUri) }
                            ?.let { uri ->
                                try {
                                    // The descriptor is detached, so the caller owns the raw fd
                                    // and must close it. A refused or missing URI, a null
                                    // descriptor, or any failure yields -1.
                                    target.activity.getContentResolver().openFileDescriptor(uri, "r")?.detachFd()
                                } catch (e: Exception) {
                                    -1
                                }
                            } ?: -1
                    )

                    "deleteOriginal" -> {
                        // on api 30+ the delete is confirmed by the user, so the
                        // answer is deferred to the pending delete result
                        val source = call.argument<String>("uri")?.let { Uri.parse(it) }
                        val context: Context = target.activity
                        // A delete is attempted only for a MediaStore URI, on API 29 and up, with
                        // no delete already pending. Every other case falls through to
                        // unavailable.
                        if (source != null && ShareIntentHandler.isMediaStoreUri(source)) {
                            val sdk = Build.VERSION.SDK_INT
                            if (sdk >= Build.VERSION_CODES.Q && target.pendingDelete == null) {
                                try {
                                    if (sdk >= Build.VERSION_CODES.R) {
                                        // On API 30 and up a delete request is sent with request
                                        // code 7322. The answer is left in pendingDelete, and
                                        // nothing is replied here.
                                        val intent = MediaStore.createDeleteRequest(
                                            context.getContentResolver(), listOf(source)
                                        )
                                        target.pendingDelete = result
                                        target.activity.startIntentSenderForResult(
                                            intent.getIntentSender(), 7322, null, 0, 0, 0
                                        )
                                        return
                                    }
                                    try {
                                        // On API 29 the delete is tried directly: deleted if at
                                        // least one row went, failed otherwise.
                                        val gone = context.getContentResolver().delete(source, null, null)
                                        val verdict = if (gone > 0) "deleted" else "failed"
                                        result.success(verdict)
                                        return
                                    } catch (se: SecurityException) {
                                        // A plain SecurityException is rethrown to the outer catch
                                        // and answered failed. A recoverable one launches its user
                                        // action with request 7322 and leaves the answer to
                                        // pendingDelete.
                                        val recoverable: RecoverableSecurityException? =
                                            if (se is RecoverableSecurityException) se else null
                                        if (recoverable == null) {
                                            throw se
                                        }
                                        target.pendingDelete = result
                                        target.activity.startIntentSenderForResult(
                                            recoverable.getUserAction().getActionIntent().getIntentSender(), 7322, null,
                                            0, 0, 0
                                        )
                                        return
                                    }
                                } catch (e: Exception) {
                                    // Any failure clears pendingDelete, so a later deleteOriginal
                                    // can try again.
                                    target.pendingDelete = null
                                    result.success("failed")
                                    return
                                }
                            }
                        }
                        // Reached for a missing or non-MediaStore uri, API below 29, or a delete
                        // already pending.
                        result.success("unavailable")
                    }

                    "openCacheOut" -> {
                        val name = call.argument<String>("name")
                        try {
                            // Eight random bytes become a 16-character hex folder name under
                            // cacheDir/tools_out; bytes 0x0a and 0xff render as 0aff. The file
                            // inside that folder is named by safeName.
                            val bytes = ByteArray(8)
                            SecureRandom().nextBytes(bytes)
                            val id = bytes.joinToString("") { "%02x".format(it) }
                            val dir =
                                File(File(target.activity.getCacheDir(), "tools_out"), id).also { it.mkdirs() }
                            val file: File = File(dir, ShareIntentHandler.safeName(name))
                            // The file is opened write-only, created if missing and truncated. Its
                            // fd is detached and returned with the absolute path, and any failure
                            // answers null.
                            val pfd = ParcelFileDescriptor.open(
                                file,
                                ParcelFileDescriptor.MODE_WRITE_ONLY or
                                    ParcelFileDescriptor.MODE_CREATE or
                                    ParcelFileDescriptor.MODE_TRUNCATE
                            )
                            result.success(
                                mapOf(
                                    "path" to file.absolutePath,
                                    "fd" to pfd.detachFd()
                                )
                            )
                        } catch (e: Exception) {
                            result.success(null)
                        }
                    }

                    "openCreated" -> {
                        val uri = call.argument<String>("uri")
                        // only a document this side created may be opened for writing
                        result.success(
                            uri
                                ?.takeIf { it in target.createdUris }
                                ?.let {
                                    try {
                                        // Mode wt opens the document for writing with truncation.
                                        // A failure, an unknown uri or a missing uri answers -1.
                                        target.activity.getContentResolver().openFileDescriptor(Uri.parse(it), "wt")
                                            ?.detachFd()
                                    } catch (e: Exception) {
                                        -1
                                    }
                                } ?: -1
                        )
                    }

                    "dropCreated" -> {
                        val uri = call.argument<String>("uri")
                        result.success(
                            uri?.takeIf {
                                // remove returns true only for a URI that was in createdUris, so a
                                // document is deleted at most once, and only if this side created
                                // it. Otherwise the answer is false.
                                target.createdUris.remove(it)
                            }?.let {
                                try {
                                    // deleteDocument's own Boolean is returned; if it throws, the
                                    // answer is false.
                                    DocumentsContract.deleteDocument(target.activity.getContentResolver(), Uri.parse(it))
                                } catch (e: Exception) {
                                    false
                                }
                            } ?: false
                        )
                    }

                    "sdk" ->
                        result.success(Build.VERSION.SDK_INT)

                    "sweep" ->
                        Thread(
                            SweepTask(
                                0,
                                target,
                                result,
                                call.argument<Boolean>("all") ?: false
                            )
                        ).start()

                    else -> result.notImplemented()
                }
            }
        }
    }

    /**
     * Kind 9 decodes a key-event reply. The other kinds handle pigeon replies: a list of two or
     * more elements is an error, a shorter list is success and does nothing, and a non-list means
     * the channel could not be reached.
     */
    override fun reply(message: Any?) {
        when (kind) {
            9 -> {
                val target = target as KeyEventReply
                // A null message or unreadable JSON leaves handled false, so the event is reported
                // as not handled.
                var handled = false
                if (message != null) {
                    try {
                        handled = (message as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                (target.callback as KeyEventResponse).onHandled(handled)
            }

            15 -> {
                // The identifier is read up front so both failure paths can name it in the log.
                val identifier = (target as RemovalRequest).identifier
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Outcomes.failure(PigeonError(code, text, errorDetails))
                        // The error is built from the reply's code, message and details, and a log
                        // line names the identifier.
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $identifier"
                        )
                    }
                } else {
                    // A non-list reply builds a channel-error naming the removeStrongReference
                    // channel and logs the same identifier.
                    Outcomes.failure(
                        PigeonError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $identifier"
                    )
                }
            }

            17 -> {
                // Errors go through Callbacks.deliverError under the AspectRatioStrategy name. A
                // non-list reply becomes a channel-error naming that class's newInstance channel.
                val callback = (target as PendingCallback).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "AspectRatioStrategy", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                        "", "AspectRatioStrategy", callback
                    )
                }
            }

            18 -> {
                // Same shape as kind 17, with a PendingCallback target, reporting under Camera.
                val callback = (target as PendingCallback).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "Camera", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                        "", "Camera", callback
                    )
                }
            }

            19 -> {
                // Same shape again, reporting under Camera2CameraControl.
                val callback = (target as PendingCallback).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "Camera2CameraControl", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.",
                        "", "Camera2CameraControl", callback
                    )
                }
            }

            20 -> {
                // This kind reads its callback from a PendingReply instead of a PendingCallback,
                // and reports under Camera2CameraInfo.
                val callback = (target as PendingReply).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "Camera2CameraInfo", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.",
                        "", "Camera2CameraInfo", callback
                    )
                }
            }

            21 -> {
                // PendingReply target, reporting under CameraCharacteristics.
                val callback = (target as PendingReply).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "CameraCharacteristics", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.",
                        "", "CameraCharacteristics", callback
                    )
                }
            }

            22 -> {
                // PendingReply target, reporting under CameraCharacteristicsKey.
                val callback = (target as PendingReply).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(
                            PigeonError(code, text, errorDetails),
                            "CameraCharacteristicsKey",
                            callback
                        )
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
                        "", "CameraCharacteristicsKey", callback
                    )
                }
            }

            23 -> {
                // PendingCallback target, reporting under CameraControl.
                val callback = (target as PendingCallback).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "CameraControl", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.",
                        "", "CameraControl", callback
                    )
                }
            }

            24 -> {
                // PendingReply target, reporting under CameraInfo.
                val callback = (target as PendingReply).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "CameraInfo", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance'.",
                        "", "CameraInfo", callback
                    )
                }
            }

            25 -> {
                // PendingCallback target, reporting under CameraIntegerRange.
                val callback = (target as PendingCallback).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "CameraIntegerRange", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance'.",
                        "", "CameraIntegerRange", callback
                    )
                }
            }

            27 -> {
                // PendingReply target, reporting under CameraPermissionsError.
                val callback = (target as PendingReply).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(
                            PigeonError(code, text, errorDetails),
                            "CameraPermissionsError",
                            callback
                        )
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraPermissionsError.pigeon_newInstance'.",
                        "", "CameraPermissionsError", callback
                    )
                }
            }

            28 -> {
                // PendingReply target, reporting under CameraSelector.
                val callback = (target as PendingReply).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "CameraSelector", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_newInstance'.",
                        "", "CameraSelector", callback
                    )
                }
            }

            else -> {
                // Any kind not matched above lands here, with a PendingCallback target, and
                // reports under CameraSize.
                val callback = (target as PendingCallback).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val text = message[1] as String
                        val errorDetails = message[2] as String?
                        Callbacks.deliverError(PigeonError(code, text, errorDetails), "CameraSize", callback)
                    }
                } else {
                    Callbacks.deliverConnectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraSize.pigeon_newInstance'.",
                        "", "CameraSize", callback
                    )
                }
            }
        }
    }
}
