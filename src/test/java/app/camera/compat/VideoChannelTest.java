package app.camera.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import app.biometric.PlayerState;
import device.MediaDecoder;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import testing.Host;

/** The dalrivik/video channel: ChannelDispatcher kind 2 over ChannelRelay and the player listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaDecoder.Player.class, MediaDecoder.Retriever.class})
public class VideoChannelTest {
  static final String CH = "dalrivik/video";
  Host host;
  String path;

  @Before
  public void setUp() throws Exception {
    host = Host.start();
    path = file("clip.mp4", new byte[4096]).getPath();
    MediaDecoder.holds(path, 640, 360, 0, 5000);
  }

  File file(String name, byte[] bytes) throws Exception {
    File f = new File(host.activity.getFilesDir(), name);
    try (FileOutputStream out = new FileOutputStream(f)) { out.write(bytes); }
    return f;
  }

  Object call(String method, Object... kv) {
    Map<String, Object> args = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
    Host.Reply r = host.call(CH, method, args);
    assertEquals("reply", r.kind);
    return r.value;
  }

  Map<?, ?> open(Object... kv) { return (Map<?, ?>) call("open", kv); }

  Map<?, ?> state(Object id) { return (Map<?, ?>) call("state", "id", id); }

  HashMap<?, ?> players() { return (HashMap<?, ?>) host.activity.videoController.extra; }

  @Test
  public void openRepliesSizeAndLengthWithNewIds() {
    Map<?, ?> first = open("path", path);
    assertEquals(640, first.get("w"));
    assertEquals(360, first.get("h"));
    assertEquals(0, first.get("turns"));
    assertEquals(5000, first.get("ms"));
    assertNotEquals(first.get("id"), open("path", path).get("id"));
    assertNull(call("open"));
  }

  @Test
  public void playStartsAndStateReports() {
    Object id = open("path", path).get("id");
    assertEquals(false, state(id).get("playing"));
    call("play", "id", id);
    assertEquals(true, state(id).get("playing"));
    assertEquals(false, state(id).get("done"));
  }

  @Test
  public void pauseStops() {
    Object id = open("path", path).get("id");
    call("play", "id", id);
    call("pause", "id", id);
    assertEquals(false, state(id).get("playing"));
  }

  @Test
  public void seekMovesPosition() {
    Object id = open("path", path).get("id");
    call("seek", "id", id, "ms", 1200);
    assertEquals(1200, state(id).get("ms"));
  }

  @Test
  public void closeDisposes() {
    Object id = open("path", path).get("id");
    PlayerState entry = (PlayerState) players().get(id);
    call("close", "id", id);
    assertNull(state(id));
    assertEquals(ShadowMediaPlayer.State.END, org.robolectric.Shadows.shadowOf(entry.player).getState());
  }

  @Test
  public void engineCleanUpDisposesAll() {
    open("path", path);
    open("path", path);
    HashMap<?, ?> players = players();
    host.controller.pause().stop().destroy();
    assertTrue(players.isEmpty());
  }

  @Test
  public void rotatedVideoSizesTextureAsShown() {
    MediaDecoder.holds(path, 1920, 1080, 90, 3000);
    Map<?, ?> r = open("path", path);
    assertEquals(1920, r.get("w"));
    assertEquals(1080, r.get("h"));
    // The producer turns the picture itself, so Dart is told to turn nothing.
    assertEquals(0, r.get("turns"));
  }

  @Test
  public void fileTheDecoderCannotOpenRepliesNullAndDisposes() {
    assertNull(call("open", "path", path + ".missing"));
    assertTrue(players().isEmpty());
  }

  @Test
  public void errorAfterAnswerIsNotAnsweredAgain() {
    ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(path)).scheduleErrorAtOffset(500, 1, -1004);
    Host.Reply r = host.send(CH, "open", Map.of("path", path));
    host.await(r);
    Object id = ((Map<?, ?>) r.value).get("id");
    call("play", "id", id);
    SystemClock.sleep(1000);
    host.idle();
    PlayerState entry = (PlayerState) players().get(id);
    assertEquals(ShadowMediaPlayer.State.ERROR, org.robolectric.Shadows.shadowOf(entry.player).getState());
    assertEquals(1, r.count);
  }

  @Test
  public void sealedFileOpensWithItsKey() throws Exception {
    byte[] key = new byte[32];
    Arrays.fill(key, (byte) 7);
    String sealed = file("clip.sealed", seal(new byte[70000], key)).getPath();
    MediaDecoder.holds(null, 320, 240, 0, 2000);
    Map<?, ?> r = open("path", sealed, "key", key.clone());
    assertEquals(320, r.get("w"));
    assertEquals(2000, r.get("ms"));
  }

  @Test
  public void sealedFileWithWrongKeyRepliesNullAndDisposes() throws Exception {
    byte[] key = new byte[32];
    String sealed = file("clip.sealed", seal(new byte[1000], key)).getPath();
    MediaDecoder.holds(null, 320, 240, 0, 2000);
    key[0] = 1;
    assertNull(call("open", "path", sealed, "key", key));
    assertTrue(players().isEmpty());
  }

  /** SealedFile's layout: a 24-byte header, then per 64 KiB chunk a nonce and AES-GCM text + tag. */
  static byte[] seal(byte[] plain, byte[] key) throws Exception {
    ByteBuffer out = ByteBuffer.allocate(24 + plain.length + 32 * (plain.length / 65536 + 1));
    out.put(new byte[] {75, 82, 89, 77}).put(new byte[20]);
    long last = plain.length == 0 ? 0 : (plain.length - 1) / 65536;
    for (long i = 0; i <= last; i++) {
      byte[] nonce = new byte[16];
      Arrays.fill(nonce, (byte) i);
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key, "HmacSHA256"));
      mac.update(nonce);
      mac.update(ByteBuffer.allocate(8).putLong(i).array());
      mac.update((byte) (i == last ? 1 : 0));
      Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mac.doFinal(), "AES"), new GCMParameterSpec(128, new byte[12]));
      c.updateAAD(new byte[] {77});
      int from = (int) (i * 65536);
      out.put(nonce).put(c.doFinal(plain, from, Math.min(65536, plain.length - from)));
    }
    return Arrays.copyOf(out.array(), out.position());
  }
}
