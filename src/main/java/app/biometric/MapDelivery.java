package app.biometric;

import java.util.Map;

import D3.k_2;

/** Delivers a result map to the callback. */
public final class MapDelivery implements Runnable {
  public final int kind;
  public final k_2 callback;
  public final Map map;

  public MapDelivery(k_2 callback, Map map, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.map = map;
  }

  /**
   * The kind does not change the behaviour; the map is delivered as given, even if it is null.
   */
  @Override public final void run() {
    Map map = this.map;
    k_2 callback = this.callback;
    switch (kind) {
      case 0: callback.b(map); return;
      case 1: callback.b(map); return;
      case 2: callback.b(map); return;
      default: callback.b(map); return;
    }
  }
}
