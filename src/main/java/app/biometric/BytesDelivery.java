/*
 * Hands a byte array to the method channel result as a success; the 0 branch and the default send
 * the same array unchanged, so the kind does not change what the caller receives.
 */
package app.biometric;

import plugin.MethodChannel.Result;

/** Delivers a byte array to the callback. */
public final class BytesDelivery implements Runnable {
  public final int kind;
  public final Result callback;
  public final byte[] bytes;

  public BytesDelivery(Result callback, byte[] bytes, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.bytes = bytes;
  }

  @Override public final void run() {
    byte[] bytes = this.bytes;
    Result callback = this.callback;
    switch (kind) {
      case 0: callback.success(bytes); return;
      default: callback.success(bytes); return;
    }
  }
}
