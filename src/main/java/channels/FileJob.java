package channels;

import android.content.Intent;
import android.net.Uri;

import app.biometric.CallbackRunnable;
import app.biometric.ResultReporter;
import app.biometric.ShareIntentHandler;
import app.camera.compat.TaskRunnable;
import app.dalrivik.DalrivikActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import plugin.MethodChannel.Result;

/**
 * The file channel's background jobs. copyIn: copies a readable document into
 * cache/tools_out/<16 hex>/<name>, at most `most` bytes, stopping on cancelCopy; replies the
 * copy's path, name and size, or the errors "big" (over most), "full" (no room) and "cancelled";
 * any other failure replies an empty map. shareOut: offers a file of cache/tools_out to other
 * apps through the chooser (camera TaskRunnable case 5); a file outside it replies "failed".
 */
public final class FileJob implements Runnable {
    public final int kind;
    public final Uri uri;
    public final String path;
    public final String mime;
    public final ShareIntentHandler target;
    public final Long most;
    public final Result reply;

    public FileJob(Uri uri, ShareIntentHandler target, Long most, Result reply) {
        this.kind = 0;
        this.uri = uri;
        this.path = null;
        this.mime = null;
        this.target = target;
        this.most = most;
        this.reply = reply;
    }

    public FileJob(String path, String mime, ShareIntentHandler target, Result reply) {
        this.kind = 1;
        this.uri = null;
        this.path = path;
        this.mime = mime;
        this.target = target;
        this.most = null;
        this.reply = reply;
    }

    @Override
    public final void run() {
        if (this.kind == 1) {
            shareOut();
        } else {
            copyIn();
        }
    }

    final void shareOut() {
        Intent intent = null;
        Uri shared = this.path != null ? this.target.uriForToolOutput(this.path) : null;
        if (shared != null) {
            intent = new Intent("android.intent.action.SEND");
            intent.setType(this.mime != null ? this.mime : DalrivikActivity.mimeTypeOf(new File(this.path)));
            intent.putExtra("android.intent.extra.STREAM", shared);
            // 1 is FLAG_GRANT_READ_URI_PERMISSION.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        this.target.activity.runOnUiThread(new TaskRunnable(intent, this.reply, this.target, 5));
    }

    final void copyIn() {
        ShareIntentHandler target = this.target;
        DalrivikActivity activity = target.activity;
        Map about = target.describeUri(this.uri);
        long size = ((Number) about.get("size")).longValue();
        long free = target.freeCacheBytes();
        if (free >= 0 && size > free) {
            activity.runOnUiThread(new ResultReporter(this.reply, 13));
            return;
        }
        File dir = new File(new File(activity.getCacheDir(), "tools_out"), ShareIntentHandler.newShareId());
        File file = new File(dir, ShareIntentHandler.safeName((String) about.get("name")));
        int outcome = 15;
        long copied = 0;
        try {
            dir.mkdirs();
            InputStream input = activity.getContentResolver().openInputStream(this.uri);
            if (input == null) {
                throw new IOException("no stream");
            }
            target.copyStream = input;
            try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[262144];
                while (true) {
                    if (target.copyCancelled.get()) {
                        throw new IOException("cancelled");
                    }
                    int read = in.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    copied += read;
                    if (this.most != null && copied > this.most.longValue()) {
                        outcome = 12;
                        throw new IOException("over the limit");
                    }
                    out.write(buffer, 0, read);
                }
            }
            outcome = -1;
        } catch (Exception e) {
            if (target.copyCancelled.get()) {
                outcome = 14;
            } else if (outcome != 12) {
                for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                    String message = String.valueOf(cause.getMessage());
                    if (message.contains("ENOSPC") || message.toLowerCase(Locale.ROOT).contains("no space left")) {
                        outcome = 13;
                        break;
                    }
                }
            }
        } finally {
            target.copyStream = null;
        }
        if (outcome >= 0) {
            file.delete();
            dir.delete();
            activity.runOnUiThread(new ResultReporter(this.reply, outcome));
            return;
        }
        HashMap copy = new HashMap();
        copy.put("path", file.getAbsolutePath());
        copy.put("name", file.getName());
        copy.put("size", Long.valueOf(copied));
        activity.runOnUiThread(new CallbackRunnable(this.reply, copy));
    }
}
