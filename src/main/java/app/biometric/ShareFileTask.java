/*
 * Shares one file: it checks the source when it is read from disk, has the activity copy the file
 * or the given bytes into a cache folder, checks in-memory copies, then builds an ACTION_SEND
 * intent with a FileProvider URI. Every outcome goes back on the UI thread, either as a "failed"
 * ResultReporter or through ShareIntentLauncher, which gets the copy so it can remove it if the
 * launch fails. Backups skip both checks.
 */
package app.biometric;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import app.dalrivik.DalrivikActivity;

import java.io.File;

import plugin.MethodChannel.Result;
import androidx.core.content.FileProvider;
import kotlin.text.StringsKt;

/** Makes a copy of one file for sharing and hands it to the system share sheet,
 * reporting failures to the callback. */
public final class ShareFileTask implements Runnable {
  public final DalrivikActivity activity;
  public final String displayName;
  public final String filePath;
  public final boolean backup;
  public final byte[] bytes;
  public final boolean quoted;
  public final Result callback;
  public final String text;
  public final String subject;

  public ShareFileTask(DalrivikActivity activity, String displayName, String filePath, boolean backup, byte[] bytes, boolean quoted, Result callback, String text, String subject) {
    this.activity = activity;
    this.displayName = displayName;
    this.filePath = filePath;
    this.backup = backup;
    this.bytes = bytes;
    this.quoted = quoted;
    this.callback = callback;
    this.text = text;
    this.subject = subject;
  }

  @Override public final void run() {
    DalrivikActivity activity = this.activity;
    String displayName = this.displayName;
    String filePath = this.filePath;
    // The display name, when given, decides the MIME type; otherwise the path's name does.
    String typeName = displayName != null ? displayName : filePath;
    String mime = DalrivikActivity.mimeTypeOf(new File(typeName));
    //    Backups are not checked.
    boolean backup = this.backup;
    byte[] bytes = this.bytes;
    Result callback = this.callback;
    // A true result from verify means the source is rejected: the task answers failed with kind 3
    // and makes no copy.
    if (!backup && bytes == null && CacheVerifier.INSTANCE.verify(new File(filePath), displayName, mime)) {
      activity.runOnUiThread(new ResultReporter(callback, 3));
      return;
    }
    // Backups go to backup_out, quoted shares to share_q and the rest to share.
    File copy = activity.copyToCache(new File(filePath), displayName, backup ? "backup_out" : (this.quoted ? "share_q" : "share"), bytes);
    // The caller's bytes are zeroed whether or not the copy succeeded; the reference stays
    // non-null, so the check below still treats this as an in-memory share.
    if (bytes != null) java.util.Arrays.fill(bytes, (byte) 0);
    if (copy == null) {
      activity.runOnUiThread(new ResultReporter(callback, 4));
      return;
    }
    //    A copy that fails the check is removed again.
    if (!backup && bytes != null && CacheVerifier.INSTANCE.verify(copy, displayName, mime)) {
      // The whole parent folder of the copy is removed, not only the file.
      AppDataWiper.deleteRecursive(copy.getParentFile());
      activity.runOnUiThread(new ResultReporter(callback, 5));
      return;
    }
    try {
      // FileProvider throws when the file lies outside its configured paths; the catch then
      // removes the copy's folder and answers failed.
      Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".open", copy);
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType(DalrivikActivity.mimeTypeOf(copy));
      intent.putExtra(Intent.EXTRA_STREAM, uri);
      String text = this.text;
      if (text != null && !StringsKt.isBlank(text)) intent.putExtra(Intent.EXTRA_TEXT, text);
      String subject = this.subject;
      if (subject != null && !StringsKt.isBlank(subject)) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      // The URI in ClipData together with the read grant flag lets the receiving app open the
      // stream.
      intent.setClipData(ClipData.newRawUri("", uri));
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      activity.runOnUiThread(new ShareIntentLauncher(activity, intent, callback, copy, 0));
    } catch (Exception ignored) {
      AppDataWiper.deleteRecursive(copy.getParentFile());
      activity.runOnUiThread(new ResultReporter(callback, 6));
    }
  }
}
