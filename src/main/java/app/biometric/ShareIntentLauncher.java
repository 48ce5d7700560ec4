/*
 * Starts a prepared share intent and answers the result, deleting the shared copy's folder when
 * the launch fails. Kind 0 goes through HaloHelper.tryLaunch, passing a CallbackForwarder of kind
 * 1 that forwards a String to the callback; other kinds call startActivity and answer true, or
 * false on any exception.
 */
package app.biometric;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.dalrivik.DalrivikActivity;

import java.io.File;

import plugin.MethodChannel.Result;

public final class ShareIntentLauncher implements Runnable {
  public final int kind;
  public final DalrivikActivity activity;
  public final Intent intent;
  public final Result callback;
  public final File file;

  public ShareIntentLauncher(DalrivikActivity activity, Intent intent, Result callback, File file, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.intent = intent;
    this.callback = callback;
    this.file = file;
  }

  @Override public final void run() {
    DalrivikActivity activity = this.activity;
    Intent intent = this.intent;
    Result callback = this.callback;
    File file = this.file;
    switch (kind) {
      case 0:
        // On a false return the cleanup runs on a new thread, keeping file deletion off the UI
        // thread, and failed is sent without waiting for it.
        if (!HaloHelper.tryLaunch(activity, intent, new CallbackForwarder(callback, 1))) {
      //    The sheet never opened; clean up the copy.
      new Thread(new ParentDirTask(file, 0)).start();
      callback.success("failed");
        }
        return;

      default:
        try {
      activity.startActivity(intent);
      // True is sent only when startActivity returns normally; a missing handler or any other
      // exception answers false after the same folder cleanup.
      callback.success(true);
        } catch (ActivityNotFoundException none) {
      new Thread(new ParentDirTask(file, 1)).start();
      callback.success(false);
        } catch (Exception e) {
      new Thread(new ParentDirTask(file, 2)).start();
      callback.success(false);
        }
    }
  }
}
