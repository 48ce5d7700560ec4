// Stands for the Flutter embedding's MethodChannel.Result (the reply to a method call, R8 name).
// Plain stand-in: the console and tests implement it to receive the reply.
package D3;

public interface k_2 {
  /** Not implemented. */
  void a();

  /** Success. */
  void b(Object result);

  /** Error. */
  void c(String code, String message, Object details);
}
