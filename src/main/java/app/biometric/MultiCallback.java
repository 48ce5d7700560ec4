/*
 * Each kind treats target as a different type, and every branch returns i_2.a. Kind 0 sends the
 * three strings to a Result as a map under r, p and s; kind 1 fails a LambdaAdapter with the first
 * argument; kind 2 sets g to null for its u4.c_2 target, then calls e(null); other kinds call b()
 * on a u4.g_2.
 */
package app.biometric;

import plugin.MethodChannel.Result;
import kotlin.Pair;
import Q3.i_2;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function3;

public final class MultiCallback implements Function3 {
  public final int kind;
  public final Object target;

  public MultiCallback(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override public final Object invoke(Object first, Object second, Object third) {
    switch (kind) {
      case 0: ((Result) target).success(MapsKt.mapOf(
          new Pair("r", (String) first), new Pair("p", (String) second), new Pair("s", (String) third))); return i_2.a;
      case 1: ((LambdaAdapter) target).fail((Throwable) first); return i_2.a;
      case 2: { u4.c_2 mutex = (u4.c_2) target; u4.c_2.g.set(mutex, null); mutex.e(null); return i_2.a; }
      default: ((u4.g_2) target).b(); return i_2.a;
    }
  }

  /**
   * Fixes kind 2, so target must be the u4.c_2 that branch casts to.
   */
  public MultiCallback(u4.c_2 target, u4.b_2 waiter) {
    this.kind = 2;
    this.target = target;
  }
}
