/*
 * Holds process-wide export state in static fields and provides two static helpers. digestStream
 * hashes a stream with SHA-256 in 256 KiB reads and reports progress. resolveDocumentPath turns a
 * document-provider authority and document id into a folder path relative to shared storage.
 */
package app.biometric;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SealManager {
    public static final SealManager INSTANCE = new SealManager();
    public static int count;
    public static volatile FileExportHandler handler;
    public static volatile long bytesDone;
    public static volatile boolean cancelled;
    public static volatile boolean finished;
    public static volatile boolean running;
    public static volatile String status = "idle";

    public static Pair digestStream(
            InputStream source, 
            Function0 sealed, 
            Function1 validN) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] buffer = new byte[262144];
        long total = 0;

        // The stop callback is checked before every read, so a stop takes effect within one more
        // block; it throws IOException("stopped") instead of returning a partial digest.
        while (!(Boolean) sealed.invoke()) {
            int read = source.read(buffer);
            if (read < 0) {
                // End of stream returns the byte total paired with the digest; an empty stream
                // gives 0 and the SHA-256 of no bytes.
                return new Pair(total, messageDigest.digest());
            }
            messageDigest.update(buffer, 0, read);
            total += (long) read;
            // validN receives the running total after each block, e.g. 262144, then 524288, then
            // the total including a short final read.
            validN.invoke(total);
        }
        throw new IOException("stopped");
    }

    public static String resolveDocumentPath(String authority, String documentId, String fallback) {
        String trimmed = fallback != null ? StringsKt.trim((CharSequence) fallback).toString() : null;
        String trimmedFallback = (trimmed == null || trimmed.length() <= 0) ? null : trimmed;
        // For external storage, the part after the first colon is trimmed of slashes and its last
        // segment is dropped, so primary:Music/Album/song.mp3 gives Music/Album. An id with no
        // colon, or with only a file name, yields an empty path and returns null.
        if (Intrinsics.areEqual(authority, "com.android.externalstorage.documents")) {
            String path = "";
            if (documentId != null) {
                String relative = StringsKt.trim(StringsKt.substringAfter(documentId, ':', ""), '/');
                if (relative != null) {
                    path = relative;
                }
            }
            path = StringsKt.substringBeforeLast(path, '/', "");
            if (path.length() > 0) {
                return path;
            }
        } else if (Intrinsics.areEqual(authority, "com.android.providers.downloads.documents")) {
            String rawPath = null;
            if (documentId != null) {
                // A raw: id carries an absolute path. Its parent folder, less a leading
                // /storage/emulated/0 and outer slashes, is returned, so
                // raw:/storage/emulated/0/Download/a.pdf gives Download.
                if (StringsKt.startsWith(documentId, "raw:", false)) {
                    rawPath = StringsKt.removePrefix(documentId, "raw:");
                }
            }
            if (rawPath != null) {
                String withoutRoot = StringsKt.removePrefix(StringsKt.substringBeforeLast(rawPath, '/', ""), "/storage/emulated/0");
                String relative = StringsKt.trim(withoutRoot, '/');
                if (relative != null && relative.length() > 0) {
                    return relative;
                }
            }
        } else if (authority != null) {
            // The trimmed fallback, or null if it is blank, is used only for authorities other
            // than the two above; a null authority returns null.
            return trimmedFallback;
        }
        return null;
    }
}
