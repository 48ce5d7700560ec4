/*
 * Adapts a SealedFile to InputStream by keeping its own read position. read delegates to
 * readBytes, which decrypts chunks on demand, and closing the stream closes the SealedFile.
 */
package app.biometric;

import java.io.IOException;
import java.io.InputStream;

public final class SealedInputStream extends InputStream {
    public final SealedFile file;
    public long position;

    public SealedInputStream(SealedFile sealedFile) {
        this.file = sealedFile;
    }

    @Override // java.io.InputStream
    public int available() {
        // Clamped because plainLength is a long.
        return (int) Math.min(this.file.plainLength - this.position, Integer.MAX_VALUE);
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        this.file.close();
    }

    @Override // java.io.InputStream
    public int read() throws IOException {
        byte[] single = new byte[1];
        if (read(single, 0, 1) < 0) {
            return -1;
        }
        return single[0] & 255;
    }

    @Override // java.io.InputStream
    public long skip(long n) {
        // Never moves backwards or past the end: a negative n skips 0, and a larger n is cut to
        // the remaining length.
        long skipped = Math.max(0L, Math.min(n, this.file.plainLength - this.position));
        this.position += skipped;
        return skipped;
    }

    @Override // java.io.InputStream
    public int read(byte[] b, int off, int len) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(b, "b");
        if (len == 0) {
            return 0;
        }
        int bytes = this.file.readBytes(this.position, b, off, len);
        // A -1 at the end leaves position unchanged.
        if (bytes > 0) {
            this.position += bytes;
        }
        return bytes;
    }
}
