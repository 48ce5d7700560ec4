package app.biometric;

import java.util.HashMap;

import D3.k_2;

/**
 * Each kind posts one fixed reply. That reply is true or false, "failed" or "refused", an error
 * with code and message (12 to 14), or an empty map (15 and up).
 */
public final class ResultReporter implements Runnable {
  public final int kind;
  public final k_2 callback;

  public ResultReporter(k_2 callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override public final void run() {
    k_2 callback = this.callback;
    switch (kind) {
      case 0: callback.b(true); return;
      case 1: callback.b(false); return;
      case 2: callback.b(true); return;
      case 3: callback.b("failed"); return;
      case 4: callback.b("failed"); return;
      case 5: callback.b("failed"); return;
      case 6: callback.b("failed"); return;
      // Kind 11 sits out of order but replies true, like 0 and 2.
      case 11: callback.b(true); return;
      case 7: callback.b("refused"); return;
      case 8: callback.b(false); return;
      case 9: callback.b("refused"); return;
      case 10: callback.b(false); return;
      case 12: callback.c("big", "over the limit", null); return;
      case 13: callback.c("full", "not enough room on the phone", null); return;
      case 14: callback.c("cancelled", "stopped", null); return;
      case 15: callback.b(new HashMap<>()); return;
      case 16: callback.b(new HashMap<>()); return;
      default: callback.b(new HashMap<>()); return;
    }
  }
}
