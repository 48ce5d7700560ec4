package app.biometric;

import plugin.MethodChannel.Result;

/**
 * One export of a file to a document the user picked: the source path, its key when sealed, and
 * where the outcome goes. Kind 8 answers true when the document was kept ("saved" or
 * "unchecked"), any other kind answers the status itself.
 */
public final class FileExportHandler {
    public final String path;
    public final byte[] key;
    public final Result reply;
    public final int kind;

    public FileExportHandler(String path, byte[] key, Result reply, int kind) {
        this.path = path;
        this.key = key;
        this.reply = reply;
        this.kind = kind;
    }

    public final void finish(String status, String location) {
        if (this.kind == 8) {
            this.reply.success(Boolean.valueOf(status.equals("saved") || status.equals("unchecked")));
        } else {
            this.reply.success(status);
        }
    }
}
