/*
 * Passes the stored map, null included, to the result's success; each kind takes the same path,
 * and BioSealTask posts it with kind 1 through runOnUiThread.
 */
package app.biometric;

import java.util.Map;

import plugin.MethodChannel.Result;

/** Delivers a result map to the callback. */
public final class MapDelivery implements Runnable {
  public final int kind;
  public final Result callback;
  public final Map map;

  public MapDelivery(Result callback, Map map, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.map = map;
  }

  @Override public final void run() {
    Map map = this.map;
    Result callback = this.callback;
    switch (kind) {
      case 0: callback.success(map); return;
      case 1: callback.success(map); return;
      case 2: callback.success(map); return;
      default: callback.success(map); return;
    }
  }
}
