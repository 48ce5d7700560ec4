// Stands for other apps' documents (a DocumentsProvider behind the system's document picker):
// content://<authority>/document/<name> backed by real files in a folder the host side chooses.
// Query gives _display_name/_size, open reads or writes the file, deleteDocument removes it.
// Put in place by the host side (tests, console) with install(), never by the app.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.shadows.ShadowContentResolver;

public class OtherAppDocuments extends ContentProvider {
  public final String authority;
  public final File folder;
  public final Map<String, String> types = new ConcurrentHashMap<>();

  public OtherAppDocuments(String authority, File folder) {
    this.authority = authority;
    this.folder = folder;
    folder.mkdirs();
  }

  /** Registers the provider under its authority, as the system does for an installed app's provider. */
  public static <T extends OtherAppDocuments> T install(Context context, T documents) {
    ProviderInfo info = new ProviderInfo();
    info.authority = documents.authority;
    documents.attachInfo(context, info);
    ShadowContentResolver.registerProviderInternal(documents.authority, documents);
    return documents;
  }

  /** Another app's documents, "com.other.docs", in a new temporary folder. */
  public static OtherAppDocuments install(Context context) throws IOException {
    return install(context, new OtherAppDocuments("com.other.docs", Files.createTempDirectory("docs").toFile()));
  }

  /** A document holding bytes (null: an empty new document, as CREATE_DOCUMENT makes). */
  public Uri add(String name, String mime, byte[] bytes) throws IOException {
    try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
      if (bytes != null) out.write(bytes);
    }
    if (mime != null) types.put(name, mime);
    return Uri.parse("content://" + authority + "/document/" + Uri.encode(name));
  }

  public File fileOf(Uri uri) throws FileNotFoundException {
    File file = new File(folder, uri.getLastPathSegment());
    if (!file.isFile()) throw new FileNotFoundException(uri.toString());
    return file;
  }

  @Override public boolean onCreate() { return true; }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    try {
      File file = fileOf(uri);
      MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_size"});
      cursor.addRow(new Object[] {file.getName(), file.length()});
      return cursor;
    } catch (FileNotFoundException e) {
      return null;
    }
  }

  @Override public String getType(Uri uri) { return types.get(uri.getLastPathSegment()); }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    if ("android:deleteDocument".equals(method)) {
      Uri uri = extras.getParcelable("uri", Uri.class);
      if (!new File(folder, uri.getLastPathSegment()).delete()) throw new IllegalArgumentException("no document " + uri);
      return new Bundle();
    }
    return null;
  }

  @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return new File(folder, uri.getLastPathSegment()).delete() ? 1 : 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) { throw new UnsupportedOperationException(); }
}
