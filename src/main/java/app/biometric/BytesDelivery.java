package app.biometric;

import D3.k_2;

/** Delivers a byte array to the callback. */
public final class BytesDelivery implements Runnable {
  public final int kind;
  public final k_2 callback;
  public final byte[] bytes;

  public BytesDelivery(k_2 callback, byte[] bytes, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.bytes = bytes;
  }

  /**
   * Both kinds pass the same array reference, not a copy, and null is passed through unchanged.
   */
  @Override public final void run() {
    byte[] bytes = this.bytes;
    k_2 callback = this.callback;
    switch (kind) {
      case 0: callback.b(bytes); return;
      default: callback.b(bytes); return;
    }
  }
}
