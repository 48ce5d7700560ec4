package tasks;

import android.net.Uri;

import app.biometric.FileExportHandler;
import app.biometric.ShareIntentHandler;
import app.camera.compat.TaskRunnable;
import app.dalrivik.DalrivikActivity;
import plugin.MethodChannel.Result;

/**
 * Saves srcPath into the document dest through the verified copy (camera TaskRunnable case 1)
 * and answers through a FileExportHandler: kind 9 (saveToFiles, owner the file channel) answers
 * the status, kind 8 (saveFile, owner the activity) answers true or false.
 */
public final class FileTask implements Runnable {
    public final Object owner;
    public final Uri dest;
    public final String srcPath;
    public final Result reply;
    public final int kind;

    public FileTask(Object owner, Uri dest, String srcPath, Result reply, int kind) {
        this.owner = owner;
        this.dest = dest;
        this.srcPath = srcPath;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public final void run() {
        DalrivikActivity activity = this.kind == 9 ? ((ShareIntentHandler) this.owner).activity : (DalrivikActivity) this.owner;
        new TaskRunnable(activity, this.dest, new FileExportHandler(this.srcPath, null, this.reply, this.kind), 1).run();
    }
}
