// Stands for the Flutter engine's DartExecutor. Plain stand-in holding the messenger.
package dart;

import messaging.BinaryMessenger;

public final class DartExecutor {
  public final BinaryMessenger binaryMessenger = new BinaryMessenger();
}
