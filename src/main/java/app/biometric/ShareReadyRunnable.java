package app.biometric;

/**
 * Tells Dart, on the halo/tools channel, that a share is waiting: kind 1 "sharedText", any other
 * kind "sharedFiles". Dart then takes it with takeSharedText / takeSharedFiles.
 */
public final class ShareReadyRunnable implements Runnable {
    public final ShareIntentHandler handler;
    public final int kind;

    public ShareReadyRunnable(ShareIntentHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        plugin.MethodChannel channel = this.handler.channel;
        if (channel != null) {
            channel.send(this.kind == 1 ? "sharedText" : "sharedFiles", null);
        }
    }
}
