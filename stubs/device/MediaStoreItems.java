// Stands for the device's media store (MediaProvider, authority "media"): rows
// content://media/<volume>/<images|video>/media/<id> backed by real files named by their id. insert
// makes a row (as a gallery save does), open reads or writes it, update and delete act on it, and
// "create_delete_request" (MediaStore.createDeleteRequest) answers with the system's consent screen
// as a PendingIntent; the user's answer comes back as an activity result (console `result`).
// Put in place by the host side (tests, console) with install(), never by the app.
package device;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

public class MediaStoreItems extends OtherAppDocuments {
  final AtomicLong next = new AtomicLong(1);

  public MediaStoreItems(File folder) {
    super("media", folder);
  }

  /** The media store, empty, in a new temporary folder. */
  public static MediaStoreItems install(Context context) throws IOException {
    return install(context, new MediaStoreItems(Files.createTempDirectory("media").toFile()));
  }

  /** A row another app made: a video for video/..., else an image, holding bytes (null: empty). */
  public Uri item(String mime, byte[] bytes) throws IOException {
    ContentValues values = new ContentValues();
    values.put("mime_type", mime);
    Uri row = insert(mime.startsWith("video/") ? MediaStore.Video.Media.getContentUri("external_primary")
        : MediaStore.Images.Media.getContentUri("external_primary"), values);
    if (bytes != null) Files.write(fileOf(row).toPath(), bytes);
    return row;
  }

  @Override
  public Uri insert(Uri collection, ContentValues values) {
    long id = next.getAndIncrement();
    try {
      add(String.valueOf(id), values.getAsString("mime_type"), null);
    } catch (IOException e) {
      return null;
    }
    return ContentUris.withAppendedId(collection, id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return new File(folder, uri.getLastPathSegment()).isFile() ? 1 : 0;
  }

  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    if (!"create_delete_request".equals(method)) return super.call(method, arg, extras);
    Intent consent = new Intent(method).setClassName("com.android.providers.media", "com.android.providers.media.PermissionActivity")
        .putExtras(extras);
    Bundle out = new Bundle();
    out.putParcelable("result", PendingIntent.getActivity(getContext(), 0, consent, PendingIntent.FLAG_IMMUTABLE));
    return out;
  }
}
