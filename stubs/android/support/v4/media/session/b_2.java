// Stands for library statics under this R8 name: K = the Flutter embedding's generated plugin
// registrant (no plugins in this stand-in, so it registers nothing); o and C (library executors) are
// used only by dead branches of ChannelDispatcher and return defaults.
package android.support.v4.media.session;

import java.util.concurrent.Executor;

public final class b_2 {
  public static void K(engine.FlutterEngine engine) {}

  public static Executor o() {
    return null;
  }

  public static Executor C() {
    return null;
  }
}
