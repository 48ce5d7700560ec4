/*
 * Serves media bytes to Android from either a SealedFile or an in-memory byte array, chosen by
 * kind. For kind 0, size and reads come from the SealedFile's plaintext and close closes it. Any
 * other kind reads the array directly, and close does nothing.
 */
package app.biometric;

import android.media.MediaDataSource;

import java.io.IOException;

public final class SealedMediaSource extends MediaDataSource {
    // 0: backed by a SealedFile, otherwise by a byte array
    public final int kind;
    public final Object source;

    public SealedMediaSource(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override // android.media.MediaDataSource, java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        switch (this.kind) {
            case 0:
                ((SealedFile) this.source).close();
                return;
            default:
                return;
        }
    }

    @Override // android.media.MediaDataSource
    public long getSize() {
        switch (this.kind) {
            case 0:
                return ((SealedFile) this.source).plainLength;
            default:
                return ((byte[]) this.source).length;
        }
    }

    @Override // android.media.MediaDataSource
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        switch (this.kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(buffer, "buffer");
                // A zero-size request returns 0 even at the end, where readBytes would return -1.
                if (size == 0) {
                    return 0;
                }
                return ((SealedFile) this.source).readBytes(position, buffer, offset, size);
            default:
                byte[] data = (byte[]) this.source;
                if (position >= data.length) {
                    return -1;
                }
                // Reads past the end of the array are cut short: a 100-byte array read at position
                // 90 for 20 bytes copies and returns 10.
                if (size + position > data.length) {
                    size = (int) (data.length - position);
                }
                System.arraycopy(data, (int) position, buffer, offset, size);
                return size;
        }
    }
}
