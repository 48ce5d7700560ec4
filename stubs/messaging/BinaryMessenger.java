// Stands for the Flutter engine's BinaryMessenger (the Dart side's end of the platform channels).
// Plain stand-in: a call from the Dart side (console or test) runs the channel's handler on the
// main looper and hands the reply back; app-to-Dart calls go to the registered listeners.
package messaging;

import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import plugin.MethodChannel.Result;

public final class BinaryMessenger {
  public final Map<String, MethodHandler> handlers = new ConcurrentHashMap<>();
  /** The Dart side's listeners of app-to-Dart calls (channel name, call); one Dart side per process. */
  public static final List<BiConsumer<String, MethodInvocation>> listeners = new CopyOnWriteArrayList<>();

  public void setMessageHandler(String channel, MethodHandler handler) {
    handlers.put(channel, handler);
  }

  /** A call from the Dart side; a channel without a handler answers not implemented. */
  public void call(String channel, MethodInvocation call, Result reply) {
    new Handler(Looper.getMainLooper()).post(() -> {
      MethodHandler handler = handlers.get(channel);
      if (handler == null) {
        reply.notImplemented();
        return;
      }
      try {
        handler.onMethodCall(call, reply);
      } catch (RuntimeException e) {
        android.util.Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
        reply.error("error", e.getMessage(), null);
      }
    });
  }

  /** A call from the app to the Dart side. */
  public void send(String channel, String method, Object arguments) {
    MethodInvocation call = new MethodInvocation(method, arguments);
    for (BiConsumer<String, MethodInvocation> l : listeners) l.accept(channel, call);
  }
}
