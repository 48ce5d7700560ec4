// Stands for the Flutter embedding's MethodChannel. Plain stand-in over messaging.BinaryMessenger.
package plugin;

import messaging.BinaryMessenger;
import messaging.MethodHandler;

public class MethodChannel {
  public final BinaryMessenger messenger;
  public final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodHandler handler) {
    messenger.setMessageHandler(name, handler);
  }

  /** Invokes a Dart method (an event to the Dart side). */
  public void send(String method, Object arguments) {
    messenger.send(name, method, arguments);
  }

  /** The reply to a method call. The console and tests implement it to receive the reply. */
  public interface Result {
    void notImplemented();

    void success(Object result);

    void error(String code, String message, Object details);
  }
}
