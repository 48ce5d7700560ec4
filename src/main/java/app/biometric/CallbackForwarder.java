package app.biometric;

import java.util.Map;

import D3.k_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands its argument to the callback, cast to Map for kind 0 and String otherwise. An argument of
 * the wrong type throws ClassCastException.
 */
public final class CallbackForwarder implements Function1 {
  public final int kind;
  public final k_2 callback;

  public CallbackForwarder(k_2 callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override public final Object invoke(Object it) {
    k_2 callback = this.callback;
    switch (kind) {
      case 0: callback.b((Map) it); return Unit.INSTANCE;
      case 1: callback.b((String) it); return Unit.INSTANCE;
      case 2: callback.b((String) it); return Unit.INSTANCE;
      default: callback.b((String) it); return Unit.INSTANCE;
    }
  }
}
