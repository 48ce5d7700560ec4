// Stands for library statics under this R8 name: K = the Flutter embedding's generated plugin
// registrant (no plugins in this stand-in), N = a one-element set, o = a direct executor, C = a
// background executor. Plain stand-in.
package android.support.v4.media.session;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public final class b_2 {
  public static void K(engine.FlutterEngine engine) {}

  public static <T> Set<T> N(T element) {
    return Collections.singleton(element);
  }

  public static Executor o() {
    return Runnable::run;
  }

  public static Executor C() {
    return ForkJoinPool.commonPool();
  }
}
