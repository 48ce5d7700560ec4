// Stands for the device's media decoder (MediaPlayer / MediaMetadataRetriever), on top of
// Robolectric's media shadows. The host side (tests, console) says what a file holds with holds();
// like the real decoder, a MediaDataSource is read when it is opened, so a source whose bytes can't
// be read (a sealed file under a wrong key) fails: the retriever throws, the player reports an error
// while preparing. Robolectric keys every MediaDataSource as "MediaDataSource", so holds(null, ...)
// describes the content seen through one. A first frame given as an image file is handed on as the
// retriever's frame at time 0.
// Register the shadows with @Config(shadows = {MediaDecoder.Player.class, MediaDecoder.Retriever.class}).
package device;

import android.graphics.BitmapFactory;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class MediaDecoder {
  /** The file at path (null: any MediaDataSource) holds a video of this size, rotation and length. */
  public static void holds(String path, int width, int height, int degrees, int ms) {
    holds(path, width, height, degrees, ms, null);
  }

  /** As above, with the first frame the picture in the image file frame (a JPEG or PNG; null: none). */
  public static void holds(String path, int width, int height, int degrees, int ms, String frame) {
    DataSource ds = path == null ? DataSource.toDataSource((MediaDataSource) null) : DataSource.toDataSource(path);
    ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(ms, 0));
    ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
    ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
    ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + degrees);
    ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
    if (frame != null) ShadowMediaMetadataRetriever.addFrame(ds, 0, BitmapFactory.decodeFile(frame));
  }

  /** Reads the whole source, as a decoder would; false when a read fails. */
  static boolean readable(MediaDataSource source) {
    try {
      byte[] buf = new byte[65536];
      long size = source.getSize();
      for (long pos = 0; pos < size; ) {
        int n = source.readAt(pos, buf, 0, buf.length);
        if (n <= 0) break;
        pos += n;
      }
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @Implements(MediaPlayer.class)
  public static class Player extends ShadowMediaPlayer {
    private MediaDataSource source;

    @Implementation
    @Override
    protected void setDataSource(MediaDataSource source) throws IOException {
      this.source = source;
      super.setDataSource(source);
    }

    @Implementation
    @Override
    protected void prepareAsync() {
      if (source != null && !readable(source)) {
        setState(State.PREPARING);
        new Handler(Looper.getMainLooper())
            .post(() -> invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        return;
      }
      super.prepareAsync();
    }
  }

  @Implements(MediaMetadataRetriever.class)
  public static class Retriever extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(MediaDataSource source) {
      if (!readable(source)) throw new IllegalArgumentException("setDataSource failed");
      super.setDataSource(source);
    }
  }
}
