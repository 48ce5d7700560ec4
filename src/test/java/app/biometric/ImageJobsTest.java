package app.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobsTest {
  private final Host host = Host.start();

  /** A JPEG of noise, so its size depends on the quality. */
  private static byte[] jpeg(int w, int h) {
    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Random r = new Random(7);
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) b.setPixel(x, y, 0xff000000 | r.nextInt(0xffffff));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    b.compress(Bitmap.CompressFormat.JPEG, 95, out);
    return out.toByteArray();
  }

  private static int[] size(Object jpeg) {
    Bitmap b = BitmapFactory.decodeByteArray((byte[]) jpeg, 0, ((byte[]) jpeg).length);
    return new int[] {b.getWidth(), b.getHeight()};
  }

  private Object call(String method, Object... kv) {
    HashMap<String, Object> args = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
    Host.Reply reply = host.call("halo/platform", method, args);
    assertEquals("reply", reply.kind);
    return reply.value;
  }

  @Test
  public void thumbnailShrinksTheLongerSideAndFollowsExif() throws Exception {
    byte[] image = jpeg(1200, 800);
    int[] thumb = size(call("thumbnail", "data", image, "size", 1000, "quality", 80));
    assertEquals(1000, thumb[0]);
    assertEquals(666, thumb[1]);
    File file = File.createTempFile("exif", ".jpg");
    Files.write(file.toPath(), image);
    ExifInterface exif = new ExifInterface(file.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
    exif.saveAttributes();
    int[] turned = size(call("thumbnail", "data", Files.readAllBytes(file.toPath()), "size", 1000, "quality", 80));
    assertEquals(666, turned[0]);
    assertEquals(1000, turned[1]);
    assertNull(call("thumbnail", "data", null, "size", 1000, "quality", 80));
  }

  @Test
  public void thumbnailSampleLoopNeedsAPositiveSize() {
    byte[] image = jpeg(400, 100);
    // Size 0 never ends the sample doubling, which overflows.
    assertNull(call("thumbnail", "data", image, "size", 0, "quality", 80));
  }

  @Test
  public void cropSquareClampsToTheImageAndLowersQualityToFit() {
    byte[] image = jpeg(1000, 800);
    // left 900 + size 300 passes the edge: the side becomes 100, drawn at 200x200.
    byte[] best = (byte[]) call("cropSquare", "data", image, "left", 900, "top", 0, "size", 300, "out", 200, "most", 1 << 20);
    assertEquals(200, size(best)[0]);
    assertEquals(200, size(best)[1]);
    assertNull(call("cropSquare", "data", image, "left", 1000, "top", 0, "size", 300, "out", 200, "most", 1 << 20));
    // A limit just under the quality-82 size is met by a lower quality; one under quality 50 by none.
    byte[] low = (byte[]) call("cropSquare", "data", image, "left", 900, "top", 0, "size", 300, "out", 200, "most", best.length - 1);
    assertNotNull(low);
    assertTrue(low.length < best.length);
    assertNull(call("cropSquare", "data", image, "left", 900, "top", 0, "size", 300, "out", 200, "most", 100));
  }

  @Test
  public void videoThumbGivesAScaledFrameOrTheRotatedSize() {
    Bitmap frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
    ShadowMediaMetadataRetriever.addMetadata("/clip.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
    ShadowMediaMetadataRetriever.addFrame("/clip.mp4", 0, frame);
    Map<?, ?> withFrame = (Map<?, ?>) call("videoThumb", "path", "/clip.mp4", "size", 320);
    assertEquals(5000L, withFrame.get("ms"));
    assertEquals(320, withFrame.get("w"));
    assertEquals(180, withFrame.get("h"));
    assertEquals(320, size(withFrame.get("jpeg"))[0]);
    ShadowMediaMetadataRetriever.addMetadata("/raw.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "900");
    ShadowMediaMetadataRetriever.addMetadata("/raw.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
    ShadowMediaMetadataRetriever.addMetadata("/raw.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
    ShadowMediaMetadataRetriever.addMetadata("/raw.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
    Map<?, ?> noFrame = (Map<?, ?>) call("videoThumb", "path", "/raw.mp4", "size", 320);
    assertNull(noFrame.get("jpeg"));
    assertEquals(1080, noFrame.get("w"));
    assertEquals(1920, noFrame.get("h"));
    assertNull(call("videoThumb", "path", "/nothing.mp4", "size", 320));
  }
}
