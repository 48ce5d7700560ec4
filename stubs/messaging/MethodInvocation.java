// Stands for the Flutter embedding's MethodCall (a method call from Dart). Plain stand-in.
package messaging;

import java.util.Map;

public final class MethodInvocation {
  public final String method;
  public final Object arguments;

  public MethodInvocation(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
  }
}
