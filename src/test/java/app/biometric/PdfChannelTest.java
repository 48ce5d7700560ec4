package app.biometric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class PdfChannelTest {
  /** A PDF with one page per {width, height, text}; text null for a page without contents. */
  static File pdf(String extra, Object[]... pages) throws Exception {
    StringBuilder s = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R " + extra
        + ">> endobj\n2 0 obj << /Type /Pages /Count " + pages.length + " >> endobj\n");
    int n = 3;
    for (Object[] p : pages) {
      String contents = p[2] == null ? "" : " /Contents " + (n + 1) + " 0 R";
      s.append(n++).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 ").append(p[0]).append(' ')
          .append(p[1]).append(']').append(contents).append(" >> endobj\n");
      if (p[2] != null) s.append(n++).append(" 0 obj << >> stream\nBT (").append(p[2]).append(") Tj ET\nendstream endobj\n");
    }
    File f = File.createTempFile("doc", ".pdf", RuntimeEnvironment.getApplication().getCacheDir());
    Files.write(f.toPath(), s.append("trailer << /Root 1 0 R >>\n%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    return f;
  }

  static Map<String, Object> args(Object... kv) {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static Object call(Host host, String method, Object... kv) {
    Host.Reply r = host.call("halo/pdf", method, args(kv));
    assertEquals("reply", r.kind);
    return r.value;
  }

  @Test
  public void opensRendersFindsAndCloses() throws Exception {
    Host host = Host.start();
    String path = pdf("", new Object[] {600, 800, "Hello world"}, new Object[] {300, 400, "bye"}).getPath();
    Map<?, ?> doc = (Map<?, ?>) call(host, "open", "path", path);
    assertEquals(2, doc.get("pages"));
    assertEquals(Arrays.asList(600, 800, 300, 400), doc.get("sizes"));
    assertEquals(true, doc.get("find"));
    Object id = doc.get("id");
    // "first" measures only the first page.
    assertEquals(Arrays.asList(600, 800), ((Map<?, ?>) call(host, "open", "path", path, "first", true)).get("sizes"));

    Map<?, ?> page = (Map<?, ?>) call(host, "render", "id", id, "page", 1, "width", 150);
    assertEquals(150, page.get("w"));
    assertEquals(200, page.get("h"));
    byte[] rgba = (byte[]) page.get("rgba");
    assertEquals(150 * 200 * 4, rgba.length);
    assertEquals(-1, rgba[0]); // white under the page

    assertEquals(List.of(0), call(host, "find", "id", id, "words", "world"));
    assertEquals(List.of(), call(host, "find", "id", id, "words", "absent"));
    assertNull(call(host, "close", "id", id));
    assertNull(call(host, "render", "id", id, "page", 0, "width", 100));
    assertEquals("notImplemented", host.call("halo/pdf", "print", args()).kind);

    // Engine clean-up closes what is still open.
    PdfDocumentManager manager = host.activity.pdfManager;
    host.controller.pause().stop().destroy();
    manager.executor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
    assertTrue(manager.documents.isEmpty());
  }

  @Test
  public void renderIsCappedAndOutOfRangeGivesNull() throws Exception {
    Host host = Host.start();
    Object id = ((Map<?, ?>) call(host, "open", "path", pdf("", new Object[] {600, 800, null}).getPath())).get("id");
    Map<?, ?> page = (Map<?, ?>) call(host, "render", "id", id, "page", 0, "width", 2000);
    assertEquals(1775, page.get("w"));
    assertEquals(2366, page.get("h"));
    assertEquals(1775 * 2366 * 4, ((byte[]) page.get("rgba")).length);
    assertNull(call(host, "render", "id", id, "page", 1, "width", 100));
  }

  @Test
  public void refusesNonPdfsLockedFilesAndPageCountsOutsideOneTo5000() throws Exception {
    Host host = Host.start();
    File text = File.createTempFile("note", ".txt");
    Files.write(text.toPath(), "not a pdf".getBytes(StandardCharsets.UTF_8));
    Map<String, Object> unreadable = args("error", "unreadable");
    assertEquals(unreadable, call(host, "open", "path", text.getPath()));
    assertEquals(args("error", "locked"), call(host, "open", "path", pdf("/Encrypt 9 0 R ", new Object[] {1, 1, null}).getPath()));
    assertEquals(unreadable, call(host, "open", "path", pdf("").getPath()));
    Object[][] pages = new Object[5001][];
    Arrays.fill(pages, new Object[] {1, 1, null});
    assertEquals(unreadable, call(host, "open", "path", pdf("", pages).getPath()));
    Map<?, ?> most = (Map<?, ?>) call(host, "open", "path", pdf("", Arrays.copyOf(pages, 5000)).getPath(), "first", true);
    assertEquals(5000, most.get("pages"));
  }
}
