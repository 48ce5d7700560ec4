// Stands for the Flutter embedding's MethodChannel.MethodCallHandler. Plain stand-in.
package messaging;

public interface MethodHandler {
  void onMethodCall(MethodInvocation call, D3.k_2 result);
}
