// Stands for the device's media store (MediaProvider, authority "media"): rows
// content://media/<volume>/<images|video>/media/<id> backed by real files named by their id. insert
// makes a row (as a gallery save does), open reads or writes it, update and delete act on it, and
// "create_delete_request" (MediaStore.createDeleteRequest) answers with the system's consent screen
// as a PendingIntent; the user's answer comes back as an activity result (console `result`).
// Registered by the host side (tests, console), never by the app.
package device;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class MediaStoreItems extends OtherAppDocuments {
  final AtomicLong next = new AtomicLong(1);

  public MediaStoreItems(File folder) {
    super("media", folder);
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
