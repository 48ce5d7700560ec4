// Stands for the Flutter embedding's MethodChannel.MethodCallHandler. Plain stand-in.
package messaging;

import plugin.MethodChannel.Result;

public interface MethodHandler {
  void onMethodCall(MethodInvocation call, Result result);
}
