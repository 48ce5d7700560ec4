// Stands for pdfium behind android.graphics.pdf.PdfRenderer (API 35), which Robolectric lacks (a
// shadow of PdfProcessor, named in src/test/resources/robolectric.properties). It reads the
// document's facts from the file itself: pages are the "/Type /Page" objects in file order, sized
// by their /MediaBox (or the one of /Pages); text is the (...) strings of a page's content stream
// (Flate streams inflated). A file not starting "%PDF-" is refused with an IOException, one with
// /Encrypt with a SecurityException, as pdfium does. It lays out no glyphs: render draws nothing
// and a match has an empty box.
package device;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.graphics.pdf.models.PageMatchBounds;
import android.os.ParcelFileDescriptor;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class Pdfium {
  private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+0\\s+obj(.*?)endobj", Pattern.DOTALL);
  private static final Pattern BOX = Pattern.compile(
      "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
  private static final Pattern STRING = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)");
  private final List<int[]> sizes = new ArrayList<>();
  private final List<String> texts = new ArrayList<>();

  @Implementation
  protected void __constructor__() {}

  @Implementation
  protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
    // The descriptor stays open: the renderer owns it.
    String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(),
        StandardCharsets.ISO_8859_1);
    if (!pdf.startsWith("%PDF-")) throw new IOException("file not in PDF format or corrupted");
    if (pdf.contains("/Encrypt")) throw new SecurityException("password required or incorrect password");
    Map<String, String> objects = new HashMap<>();
    List<String> pages = new ArrayList<>();
    String inherited = null;
    for (Matcher m = OBJ.matcher(pdf); m.find(); ) {
      String body = m.group(2);
      objects.put(m.group(1), body);
      if (Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(body).find()) pages.add(body);
      else if (inherited == null && body.contains("/Pages") && BOX.matcher(body).find()) inherited = body;
    }
    for (String page : pages) {
      Matcher box = BOX.matcher(page);
      if (!box.find()) {
        if (inherited == null) throw new IOException("page without /MediaBox");
        (box = BOX.matcher(inherited)).find();
      }
      sizes.add(new int[] {
          (int) (Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1))),
          (int) (Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2)))});
      Matcher ref = Pattern.compile("/Contents\\s+(\\d+)\\s+0\\s+R").matcher(page);
      texts.add(ref.find() ? text(objects.get(ref.group(1))) : "");
    }
  }

  private static String text(String body) throws IOException {
    if (body == null || !body.contains("stream")) return "";
    int start = body.indexOf("stream") + 6;
    while (body.charAt(start) == '\r' || body.charAt(start) == '\n') start++;
    String data = body.substring(start, body.lastIndexOf("endstream"));
    if (body.contains("/FlateDecode")) {
      data = new String(new InflaterInputStream(new ByteArrayInputStream(
          data.getBytes(StandardCharsets.ISO_8859_1))).readAllBytes(), StandardCharsets.ISO_8859_1);
    }
    StringBuilder out = new StringBuilder();
    for (Matcher s = STRING.matcher(data); s.find(); ) {
      out.append(s.group(1).replaceAll("\\\\(.)", "$1")).append(' ');
    }
    return out.toString();
  }

  @Implementation
  protected int getNumPages() { return sizes.size(); }

  @Implementation
  protected int getPageWidth(int page) { return sizes.get(page)[0]; }

  @Implementation
  protected int getPageHeight(int page) { return sizes.get(page)[1]; }

  @Implementation
  protected void retainPage(int page) {}

  @Implementation
  protected void releasePage(int page) {}

  @Implementation
  protected void ensurePdfDestroyed() {}

  @Implementation
  protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params,
      boolean forPrint) {}

  @Implementation
  protected List<PageMatchBounds> searchPageText(int page, String query) {
    List<PageMatchBounds> matches = new ArrayList<>();
    String text = texts.get(page).toLowerCase(Locale.ROOT);
    String q = query.toLowerCase(Locale.ROOT);
    for (int i = text.indexOf(q); i >= 0 && !q.isEmpty(); i = text.indexOf(q, i + 1)) {
      matches.add(new PageMatchBounds(List.of(new RectF()), i));
    }
    return matches;
  }
}
