package app.biometric;

import plugin.MethodChannel.Result;

/** Delivers a String result to the callback; the last kind reports it as an error code. */
public final class StringDelivery implements Runnable {
  public final int kind;
  public final Result callback;
  public final String text;

  public StringDelivery(Result callback, String text, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.text = text;
  }

  /**
   * Kinds 0 to 2 deliver the text, which may be null.
   */
  @Override public final void run() {
    String text = this.text;
    Result callback = this.callback;
    switch (kind) {
      case 0: callback.success(text); return;
      case 1: callback.success(text); return;
      case 2: callback.success(text); return;
      // Any other kind uses the text as the error code, with a fixed message and no details.
      default: callback.error(text, "could not read that file", null); return;
    }
  }
}
