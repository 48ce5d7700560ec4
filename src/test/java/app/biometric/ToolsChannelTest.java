package app.biometric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import device.MediaStoreItems;
import device.OtherAppDocuments;
import device.Storage;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = device.DescriptorTable.class)
public class ToolsChannelTest {
  OtherAppDocuments docs;
  Host host;
  Uri doc;
  final byte[] bytes = "0123456789".getBytes();

  @Before
  public void setUp() throws Exception {
    ShareIntentHandler.sharedText = null;
    ShareIntentHandler.sharedFiles = null;
    docs = OtherAppDocuments.install(RuntimeEnvironment.getApplication());
    doc = docs.add("a.png", "image/png", bytes);
    Storage.free(RuntimeEnvironment.getApplication(), 1000);
  }

  Host.Reply call(String method, Object... kv) {
    return host.call("halo/tools", method, args(kv));
  }

  static Map<String, Object> args(Object... kv) {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  IntentForResult only() throws InterruptedException {
    List<IntentForResult> s = new ArrayList<>();
    for (int i = 0; i < 100 && s.isEmpty(); i++, Thread.sleep(20)) {
      for (IntentForResult f : host.started()) if (f.requestCode != 1001) s.add(f); // not the notification prompt
    }
    return s.get(0);
  }

  String toolsFile(String name) throws Exception {
    host = host != null ? host : Host.start();
    String path = (String) ((Map<?, ?>) call("openCacheOut", "name", name).value).get("path");
    Files.write(new File(path).toPath(), bytes);
    return path;
  }

  @Test
  public void textShareIsTakenSeenAndDropped() {
    host = Host.start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello"));
    assertEquals("halo/tools sharedText null", host.events.get(host.events.size() - 1).toString());
    Map<?, ?> s = (Map<?, ?>) call("takeSharedText").value;
    assertEquals("hello", s.get("text"));
    assertEquals(true, call("seenSharedText", "id", s.get("id"), "where", "chat1").value);
    assertEquals("chat1", ((Map<?, ?>) call("takeSharedText").value).get("seen"));
    assertEquals(true, call("dropSharedText", "id", "other").value);
    assertNotNull(call("takeSharedText").value);
    call("dropSharedText", "id", s.get("id"));
    assertNull(call("takeSharedText").value);
  }

  @Test
  public void fileShareKeepsOnlyForeignUrisAndDescribesThem() throws Exception {
    host = Host.start();
    Uri own = Uri.parse("content://app.dalrivik.open/cache/x");
    host.intent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(List.of(doc, own))));
    assertEquals("sharedFiles", host.events.get(host.events.size() - 1).call.method);
    Map<?, ?> s = (Map<?, ?>) call("takeSharedFiles").value;
    List<?> items = (List<?>) s.get("items");
    assertEquals(1, items.size());
    Map<?, ?> item = (Map<?, ?>) items.get(0);
    assertEquals(Arrays.asList("a.png", 10L, "image/png"), Arrays.asList(item.get("name"), item.get("size"), item.get("mime")));
    call("seenSharedFiles", "id", s.get("id"), "where", "w");
    assertEquals("w", ((Map<?, ?>) call("takeSharedFiles").value).get("seen"));
    call("dropSharedFiles", "id", s.get("id"));
    assertNull(call("takeSharedFiles").value);
  }

  @Test
  public void slowProviderGetsFallbackAfterFourSeconds() throws Exception {
    OtherAppDocuments slow = OtherAppDocuments.install(RuntimeEnvironment.getApplication(), new OtherAppDocuments("com.slow.docs", Files.createTempDirectory("slow").toFile()) {
      @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
        try { Thread.sleep(6000); } catch (InterruptedException e) { }
        return null;
      }
    });
    Uri late = slow.add("b.png", null, bytes);
    host = Host.start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, late));
    long t = System.currentTimeMillis();
    Map<?, ?> item = (Map<?, ?>) ((List<?>) ((Map<?, ?>) call("takeSharedFiles").value).get("items")).get(0);
    assertTrue(System.currentTimeMillis() - t < 5500);
    assertEquals(Arrays.asList(null, -1L, "image/png"), Arrays.asList(item.get("name"), item.get("size"), item.get("mime")));
  }

  @Test
  public void pickRepliesTheDocumentAndRefusesASecondPicker() throws Exception {
    host = Host.start();
    Host.Reply r = host.send("halo/tools", "pick", args("kind", "any"));
    IntentForResult s = only();
    assertEquals(7321, s.requestCode);
    assertEquals("*/*", s.intent.getType());
    assertNull(call("pick").value);
    host.result(7321, Activity.RESULT_OK, new Intent().setData(doc));
    assertEquals("a.png", ((Map<?, ?>) host.await(r).value).get("name"));
  }

  @Test
  public void createdDocumentIsOpenedThenDroppedOnce() throws Exception {
    host = Host.start();
    Host.Reply r = host.send("halo/tools", "createDocument", args("name", "n.txt"));
    assertEquals(7324, only().requestCode);
    Uri made = docs.add("n.txt", null, null);
    host.result(7324, Activity.RESULT_OK, new Intent().setData(made));
    assertEquals(made.toString(), host.await(r).value);
    assertTrue((Integer) call("openCreated", "uri", made.toString()).value >= 0);
    assertEquals(-1, call("openCreated", "uri", doc.toString()).value);
    assertEquals(true, call("dropCreated", "uri", made.toString()).value);
    assertEquals(false, call("dropCreated", "uri", made.toString()).value);
  }

  @Test
  public void copyInCopiesRealBytesAndKeepsTheRules() throws Exception {
    host = Host.start();
    Map<?, ?> copy = (Map<?, ?>) call("copyIn", "uri", doc.toString()).value;
    assertArrayEquals(bytes, Files.readAllBytes(new File((String) copy.get("path")).toPath()));
    Host.Reply refused = call("copyIn", "uri", "content://app.dalrivik.open/cache/x");
    assertEquals("refused", refused.code);
    assertEquals("big", call("copyIn", "uri", doc.toString(), "most", 3).code);
  }

  @Test
  public void fullDiskIsRefused() {
    host = Host.start();
    Storage.free(host.activity, 0);
    assertEquals(0L, call("freeBytes").value);
    assertEquals("full", call("copyIn", "uri", doc.toString()).code);
  }

  @Test
  public void cancelStopsACopy() throws Exception {
    java.util.concurrent.CountDownLatch opened = new java.util.concurrent.CountDownLatch(1);
    java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
    OtherAppDocuments held = OtherAppDocuments.install(RuntimeEnvironment.getApplication(), new OtherAppDocuments("com.held.docs", Files.createTempDirectory("held").toFile()) {
      @Override public ParcelFileDescriptor openFile(Uri u, String m) throws java.io.FileNotFoundException {
        opened.countDown();
        try { go.await(10, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException e) { }
        return super.openFile(u, m);
      }
    });
    host = Host.start();
    Host.Reply r = host.send("halo/tools", "copyIn", args("uri", held.add("c.bin", null, bytes).toString()));
    for (int i = 0; i < 500 && !opened.await(10, java.util.concurrent.TimeUnit.MILLISECONDS); i++) host.idle();
    assertEquals(null, r.code);
    assertEquals(0, opened.getCount());
    assertEquals(true, call("cancelCopy").value);
    go.countDown();
    assertEquals("cancelled", host.await(r).code);
  }

  @Test
  public void saveToFilesCopiesVerifiesAndKeepsOnCancel() throws Exception {
    String path = toolsFile("out.txt");
    Host.Reply r = host.send("halo/tools", "saveToFiles", args("path", path, "name", "out.txt"));
    assertEquals(7323, only().requestCode);
    Uri dest = docs.add("out.txt", null, null);
    host.result(7323, Activity.RESULT_OK, new Intent().setData(dest));
    assertEquals("saved", host.await(r).value);
    assertArrayEquals(bytes, Files.readAllBytes(docs.fileOf(dest).toPath()));
    r = host.send("halo/tools", "saveToFiles", args("path", path));
    only();
    host.result(7323, Activity.RESULT_CANCELED, null);
    assertEquals("kept", host.await(r).value);
    assertEquals("failed", call("saveToFiles", "path", host.activity.getFilesDir().getPath()).value);
  }

  @Test
  public void shareOutOffersToolsOutputThroughTheChooser() throws Exception {
    String path = toolsFile("s.png");
    Host.Reply r = host.send("halo/tools", "shareOut", args("path", path, "mime", "image/png"));
    Intent chooser = only().intent;
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals("image/png", send.getType());
    assertEquals("app.dalrivik.open", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getAuthority());
    device.OtherApps.choose(host.activity, chooser, new android.content.ComponentName("a", "a.B"));
    assertEquals("picked", host.await(r).value);
    assertEquals("failed", call("shareOut", "path", "/etc/hosts").value);
  }

  @Test
  public void saveToGalleryWritesAMediaRow() throws Exception {
    String path = toolsFile("g.png");
    MediaStoreItems media = MediaStoreItems.install(host.activity);
    assertEquals("saved", call("saveToGallery", "path", path, "name", "g.png", "mime", "image/png").value);
    assertEquals("g.png", shadowOf(host.activity.getContentResolver()).getInsertStatements().get(0)
        .getContentValues().getAsString("_display_name"));
    assertArrayEquals(bytes, Files.readAllBytes(new File(media.folder, "1").toPath())); // row 1: a file named by its id
    assertEquals("failed", call("saveToGallery", "path", "/etc/hosts").value);
  }

  @Test
  public void openForReadGivesADescriptorOnlyForForeignDocuments() {
    host = Host.start();
    assertTrue((Integer) call("openForRead", "uri", doc.toString()).value >= 0);
    assertEquals(-1, call("openForRead", "uri", "content://app.dalrivik.open/cache/x").value);
  }

  @Test
  public void deleteOriginalAsksTheUserForAMediaRowOnly() throws Exception {
    host = Host.start();
    assertEquals("unavailable", call("deleteOriginal", "uri", doc.toString()).value);
    Uri row = MediaStoreItems.install(host.activity).item("image/png", null);
    Host.Reply r = host.send("halo/tools", "deleteOriginal", args("uri", row.toString()));
    host.idle();
    assertEquals(7322, shadowOf(host.activity).getLastIntentSenderRequest().requestCode);
    assertEquals("unavailable", call("deleteOriginal", "uri", row.toString()).value);
    host.result(7322, Activity.RESULT_OK, null);
    assertEquals("deleted", host.await(r).value);
  }

  @Test
  public void sweepEmptiesToolsOutAndSdkAnswers() throws Exception {
    String path = toolsFile("old.txt");
    assertEquals(true, call("sweep", "all", true).value);
    assertFalse(new File(path).exists());
    assertEquals(35, call("sdk").value);
  }
}
