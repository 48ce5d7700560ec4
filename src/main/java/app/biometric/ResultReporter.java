/*
 * Sends one fixed answer per kind to a method channel result: true or false, the strings failed or
 * refused, an error with code big, full or cancelled, or an empty HashMap for kinds 15, 16 and any
 * unlisted kind.
 */
package app.biometric;

import java.util.HashMap;

import plugin.MethodChannel.Result;

public final class ResultReporter implements Runnable {
  public final int kind;
  public final Result callback;

  public ResultReporter(Result callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override public final void run() {
    Result callback = this.callback;
    switch (kind) {
      case 0: callback.success(true); return;
      case 1: callback.success(false); return;
      case 2: callback.success(true); return;
      // Kinds 3 to 6 all answer "failed"; ShareFileTask uses them for a rejected source, a failed
      // copy, a rejected copy and a share setup error.
      case 3: callback.success("failed"); return;
      case 4: callback.success("failed"); return;
      case 5: callback.success("failed"); return;
      case 6: callback.success("failed"); return;
      case 11: callback.success(true); return;
      case 7: callback.success("refused"); return;
      case 8: callback.success(false); return;
      case 9: callback.success("refused"); return;
      case 10: callback.success(false); return;
      case 12: callback.error("big", "over the limit", null); return;
      case 13: callback.error("full", "not enough room on the phone", null); return;
      case 14: callback.error("cancelled", "stopped", null); return;
      // A new empty map is built on each run, so no two answers share one instance.
      case 15: callback.success(new HashMap<>()); return;
      case 16: callback.success(new HashMap<>()); return;
      default: callback.success(new HashMap<>()); return;
    }
  }
}
