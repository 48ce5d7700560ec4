/*
 * Runs one of three jobs chosen by kind, with its inputs kept in five untyped fields. Kind 0
 * delivers a status and two strings to a MultiCallback at most once through a BooleanRef. Kind 1
 * copies a file into the shared MediaStore image or video collection and reports success on the UI
 * thread. Any other kind flushes and releases an AudioTrack, then does its cleanup in a finally
 * block.
 */
package app.biometric;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import plugin.MethodChannel.Result;

public final class MediaWriteTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public MediaWriteTask(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Fixes kind 1; the name goes into second and the host into third, matching the order the kind
     * 1 branch reads them.
     */
    public MediaWriteTask(String mimeType, ShareIntentHandler host, String name, File file, Result result) {
        this.kind = 1;
        this.first = mimeType;
        this.third = host;
        this.second = name;
        this.fourth = file;
        this.fifth = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String status = (String) this.first;
                String detail = (String) this.second;
                String extra = (String) this.third;
                Ref.BooleanRef done = (Ref.BooleanRef) this.fourth;
                MultiCallback callback = (MultiCallback) this.fifth;
                BiometricKeyManager manager = BiometricKeyManager.INSTANCE;
                // Checking and setting the flag before invoking lets only the first holder of the
                // same flag report.
                if (!done.element) {
                    done.element = true;
                    callback.invoke(status, detail, extra);
                }
                return;
            }
            case 1: {
                String mimeType = (String) this.first;
                ShareIntentHandler host = (ShareIntentHandler) this.third;
                String name = (String) this.second;
                File file = (File) this.fourth;
                Result result = (Result) this.fifth;
                boolean saved = false;
                try {
                    // A MIME type starting with video/ (case-sensitive) goes to the video
                    // collection; everything else, including audio, is filed as an image.
                    Uri collection = kotlin.text.StringsKt.startsWith(mimeType, "video/", false) ? MediaStore.Video.Media.getContentUri("external_primary") : MediaStore.Images.Media.getContentUri("external_primary");
                    Context context = host.activity;
                    Uri uri = context.getContentResolver().insert(collection, HaloHelper.buildMediaValues(context, name, mimeType));
                    // A null uri means no row was created; the exception is caught below, so the
                    // result reports false.
                    if (uri == null) {
                        throw new IllegalStateException("no row");
                    }
                    try {
                        OutputStream output = context.getContentResolver().openOutputStream(uri);
                        Intrinsics.checkNotNull(output);
                        try {
                            FileInputStream input = new FileInputStream(file);
                            try {
                                // Copies with a 262144-byte (256 KiB) buffer; on failure
                                // closeFinally closes the stream, keeping any close error as
                                // suppressed, and the error is rethrown.
                                kotlin.io.ByteStreamsKt.copyTo(input, output, 262144);
                            } catch (Throwable copyError) {
                                kotlin.io.CloseableKt.closeFinally(input, copyError);
                                throw copyError;
                            }
                            input.close();
                        } catch (Throwable writeError) {
                            kotlin.io.CloseableKt.closeFinally(output, writeError);
                            throw writeError;
                        }
                        output.close();
                        ContentResolver contentResolver = context.getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        // Setting is_pending to 0 after the streams are closed publishes the
                        // finished item so other apps can see it.
                        contentValues.put("is_pending", Integer.valueOf(0));
                        contentResolver.update(uri, contentValues, null, null);
                        saved = true;
                    } catch (Exception failure) {
                        // remove the unfinished row before giving up
                        host.activity.getContentResolver().delete(uri, null, null);
                        throw failure;
                    }
                } catch (Exception ignored) {
                }
                // Any Exception, including the one rethrown after the row is deleted, is swallowed
                // and leaves saved false; the result is then reported on the UI thread with saved
                // as the outcome.
                host.activity.runOnUiThread(new ResultRunnable(result, saved, 1));
                return;
            }
            default: {
                AudioTrack audioTrack = (AudioTrack) this.first;
                N3.A_2 listener = (N3.A_2) this.second;
                Handler handler = (Handler) this.third;
                e1.I_2 payload = (e1.I_2) this.fourth;
                A.o_2 condition = (A.o_2) this.fifth;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The listener is posted only while the handler's looper thread is still
                    // alive, since a dead looper cannot run it.
                    if (listener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new T.f_2(21, listener, payload));
                    }
                    condition.d();
                    // The shared counter o0 is decremented under the m0 lock; when it reaches
                    // zero, n0 is shut down and set to null.
                    synchronized (e1.H_2.m0) {
                        if (--e1.H_2.o0 == 0) {
                            e1.H_2.n0.shutdown();
                            e1.H_2.n0 = null;
                        }
                    }
                }
                return;
            }
        }
    }
}
