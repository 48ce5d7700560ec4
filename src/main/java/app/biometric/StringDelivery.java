package app.biometric;

import D3.k_2;

/** Delivers a String result to the callback; the last kind reports it as an error code. */
public final class StringDelivery implements Runnable {
  public final int kind;
  public final k_2 callback;
  public final String text;

  public StringDelivery(k_2 callback, String text, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.text = text;
  }

  /**
   * Kinds 0 to 2 deliver the text, which may be null.
   */
  @Override public final void run() {
    String text = this.text;
    k_2 callback = this.callback;
    switch (kind) {
      case 0: callback.b(text); return;
      case 1: callback.b(text); return;
      case 2: callback.b(text); return;
      // Any other kind uses the text as the error code, with a fixed message and no details.
      default: callback.c(text, "could not read that file", null); return;
    }
  }
}
