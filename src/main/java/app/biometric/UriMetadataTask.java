package app.biometric;

import android.net.Uri;

import java.util.concurrent.Callable;

/**
 * Kind 0 looks up a shared item's metadata (describeUri) on the worker that waits on it.
 */
public final class UriMetadataTask implements Callable {
    public final ShareIntentHandler handler;
    public final Uri uri;
    public final int kind;

    public UriMetadataTask(ShareIntentHandler handler, Uri uri, int kind) {
        this.handler = handler;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        return this.handler.describeUri(this.uri);
    }
}
