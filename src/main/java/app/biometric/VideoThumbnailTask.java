/*
 * Reads a video with MediaMetadataRetriever, from its path or from a SealedMediaSource over the
 * path and given bytes. It builds the result map in a Ref that goes to TaskRunnable2 kind 2 on the
 * UI thread. The map stays null when reading throws or when there is neither a frame nor a
 * positive duration. The retriever is released in finally on every path.
 */
package app.biometric;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.dalrivik.DalrivikActivity;

import java.io.ByteArrayOutputStream;

import plugin.MethodChannel.Result;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Reads a video's first frame and metadata and posts a map with a JPEG thumbnail,
 * the duration, width and height; without a frame only the duration and the
 * rotated size are given.
 */
public final class VideoThumbnailTask implements Runnable {
  public final byte[] bytes;
  public final String path;
  public final int maxSize;
  public final DalrivikActivity activity;
  public final Result callback;

  public VideoThumbnailTask(byte[] bytes, String path, int maxSize, DalrivikActivity activity, Result callback) {
    this.bytes = bytes;
    this.path = path;
    this.maxSize = maxSize;
    this.activity = activity;
    this.callback = callback;
  }

  @Override public final void run() {
    int maxSize = this.maxSize;
    Ref.ObjectRef result = new Ref.ObjectRef();
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    byte[] bytes = this.bytes;
    String path = this.path;
    try {
      if (bytes == null) retriever.setDataSource(path);
      else retriever.setDataSource(new SealedMediaSource(0, new SealedFile(path, bytes)));
      // The caller's bytes are zeroed only after setDataSource returns; if it throws, the catch
      // skips this.
      if (bytes != null) java.util.Arrays.fill(bytes, (byte) 0);
      String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      Long parsedMs;
      // A missing or non-numeric duration counts as 0, so "90500" gives 90500 and "abc" gives 0.
      long durationMs = ms != null && (parsedMs = StringsKt.toLongOrNull(ms)) != null ? parsedMs : 0;
      Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
      if (frame != null) {
        // The longer side is scaled to maxSize: 1920x1080 with maxSize 320 gives a scale of 1/6
        // and a 320x180 image, while a frame already within maxSize keeps its size.
        float scale = (float) maxSize / Math.max(frame.getWidth(), frame.getHeight());
        // Math.max keeps each side at least 1 pixel, so maxSize 0 still gives a 1x1 bitmap.
        Bitmap w = scale < 1 ? Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)), Math.max(1, (int) (frame.getHeight() * scale)), true) : frame;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; w and h report the sent image's size, not the video's.
        w.compress(Bitmap.CompressFormat.JPEG, 80, out);
        result.element = MapsKt.mapOf(new Pair("jpeg", out.toByteArray()), new Pair("ms", durationMs), new Pair("w", w.getWidth()), new Pair("h", w.getHeight()));
        // The scaled copy is recycled only when it is a separate bitmap, then the frame itself.
        if (w != frame) w.recycle();
        frame.recycle();
      } else if (durationMs > 0) {
        String cw = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int wPx = cw != null && StringsKt.toIntOrNull(cw) != null ? StringsKt.toIntOrNull(cw) : 0;
        String ch = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int hPx = ch != null && StringsKt.toIntOrNull(ch) != null ? StringsKt.toIntOrNull(ch) : 0;
        String cr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // HaloJobs.orientedSize gets the width, height and rotation degrees, and its pair gives w
        // and h.
        Pair size = HaloJobs.orientedSize(wPx, hPx, cr != null && StringsKt.toIntOrNull(cr) != null ? StringsKt.toIntOrNull(cr) : 0);
        result.element = MapsKt.mapOf(new Pair("jpeg", null), new Pair("ms", durationMs), new Pair("w", size.getFirst()), new Pair("h", size.getSecond()));
      }
    } catch (Exception ignored) {
    } finally {
      try { retriever.release(); } catch (Exception ignored) {}
    }
    // Posted even when no map was made, so the Ref can arrive with a null element.
    activity.runOnUiThread(new TaskRunnable2(2, callback, result));
  }
}
