/*
 * Gives random access to the plaintext of a file sealed in fixed-size chunks. The constructor
 * checks a 24-byte header and derives the plain length from the file size. loadChunk opens one
 * chunk with AES-GCM under a per-chunk key made with HMAC-SHA256, and caches only the most recent
 * chunk. readBytes copies any plaintext range, crossing chunk boundaries as needed, and close
 * wipes the cached plaintext and the key copy.
 */
package app.biometric;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SealedFile implements Closeable {
    public static final byte[] MAGIC = {75, 82, 89, 77};
    // per chunk: 16-byte nonce plus 16-byte GCM tag
    private static final int OVERHEAD = 32;
    public byte[] chunkData;
    public final RandomAccessFile file;
    public final byte[] key;
    public final long lastChunkIndex;
    public long loadedChunk;
    public final long plainLength;

    /**
     * The key is copied so that close can wipe it without touching the caller's array; any failure
     * after the file opens closes it before the exception propagates.
     */
    public SealedFile(String path, byte[] fileKey) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileKey, "fileKey");
        this.file = new RandomAccessFile(path, "r");
        byte[] keyCopy = Arrays.copyOf(fileKey, fileKey.length);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(keyCopy, "copyOf(...)");
        this.key = keyCopy;
        this.loadedChunk = -1L;
        this.chunkData = new byte[0];
        try {
            byte[] header = new byte[24];
            this.file.readFully(header);
            if (!HaloHelper.isSealedHeader(header)) {
                throw new IOException("not sealed");
            }
            // Each full chunk takes 65568 bytes on disk. A 65700-byte body gives fullChunks =
            // 65699 / 65568 = 1, tail = 132 and plain = 65536 + 132 - 32 = 65636. Subtracting 1
            // keeps an exactly full last chunk as the tail, and a body or tail under 32 bytes
            // leaves plain at -1.
            long length = this.file.length() - ((long) 24);
            long plain = -1L;
            if (length >= OVERHEAD) {
                long chunkSize = 65536;
                long fullChunks = (length - 1) / ((long) 65568);
                long tail = length - (((long) 65568) * fullChunks);
                if (tail >= OVERHEAD) {
                    plain = ((fullChunks * chunkSize) + tail) - ((long) OVERHEAD);
                }
            }
            this.plainLength = plain;
            if (this.plainLength < 0L) {
                throw new IOException("cut off");
            }
            // This is the chunk holding the final plaintext byte: a plain length of 65536 gives 0
            // and 65537 gives 1.
            this.lastChunkIndex = this.plainLength != 0L ? (this.plainLength - 1L) / 65536 : 0L;
        } catch (Exception e) {
            close();
            throw e;
        }
    }

    public final void loadChunk(long index) throws IOException {
        try {
            if (index == this.loadedChunk) {
                return;
            }
            boolean last = index == this.lastChunkIndex;
            int size = 65536;
            if (last) {
                // The last chunk holds the remainder; a plain length of 65636 at index 1 gives 100
                // bytes.
                size = (int) (this.plainLength - 65536 * index);
            }
            int sealedSize = size + 16;
            byte[] chunk = new byte[size + OVERHEAD];
            // Chunk n starts at 24 + 65568 * n; readFully throws EOFException if the file ends
            // early.
            this.file.seek(65568 * index + 24);
            this.file.readFully(chunk);
            byte[] nonce = kotlin.collections.ArraysKt.copyOfRange(chunk, 0, 16);
            // the chunk key binds the nonce, the chunk index and whether it is the last one
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(this.key, "HmacSHA256"));
            mac.update(nonce);
            mac.update(ByteBuffer.allocate(8).putLong(index).array());
            mac.update((byte) (last ? 1 : 0));
            byte[] chunkKey = mac.doFinal();
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(chunkKey, "AES"), new GCMParameterSpec(128, new byte[12]));
                cipher.updateAAD(new byte[]{77});
                byte[] opened;
                try {
                    opened = cipher.doFinal(chunk, 16, sealedSize);
                } catch (Exception e) {
                    // A wrong key, altered bytes or a mismatched index or last flag all surface
                    // here as an IOException naming the chunk, and the cache is left as it was.
                    throw new IOException("chunk " + index + " does not open");
                }
                // The old plaintext is zeroed before it is replaced, and loadedChunk changes only
                // after a successful open.
                Arrays.fill(this.chunkData, (byte) 0);
                this.chunkData = opened;
                this.loadedChunk = index;
            } finally {
                Arrays.fill(chunkKey, (byte) 0);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns -1 at or past the end; otherwise it returns the number of bytes copied, which is
     * short only at the end. For example, position 65530 with size 20 copies 6 bytes from chunk 0
     * and 14 from chunk 1.
     */
    public final synchronized int readBytes(long position, byte[] buffer, int offset, int size) throws IOException {
        int step;
        int copied = 0;
        if (position >= this.plainLength) {
            return -1;
        }
        while (copied < size && position < this.plainLength) {
            long chunkSize = 65536;
            long chunkIndex = position / chunkSize;
            loadChunk(chunkIndex);
            int inChunk = (int) (position - (chunkIndex * chunkSize));
            int count = Math.min(size - copied, this.chunkData.length - inChunk);
            int next = copied + count;
            step = count;
            System.arraycopy(this.chunkData, inChunk, buffer, offset + copied, count);
            position += step;
            copied = next;
        }
        return copied;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public synchronized void close() {
        Arrays.fill(this.chunkData, (byte) 0);
        Arrays.fill(this.key, (byte) 0);
        try {
            this.file.close();
        } catch (Exception unused) {
        }
    }

    // rethrows checked exceptions that the method does not declare
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
