/*
 * Adapts a one-argument Kotlin function to a method channel result: invoke casts its argument,
 * passes it to success and returns Unit. Kind 0 expects a Map and every other kind a String; an
 * argument of another type throws ClassCastException before success is called.
 */
package app.biometric;

import java.util.Map;

import plugin.MethodChannel.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackForwarder implements Function1 {
  public final int kind;
  public final Result callback;

  public CallbackForwarder(Result callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override public final Object invoke(Object it) {
    Result callback = this.callback;
    switch (kind) {
      case 0: callback.success((Map) it); return Unit.INSTANCE;
      case 1: callback.success((String) it); return Unit.INSTANCE;
      case 2: callback.success((String) it); return Unit.INSTANCE;
      default: callback.success((String) it); return Unit.INSTANCE;
    }
  }
}
