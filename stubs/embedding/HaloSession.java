// Stands for the Flutter embedding's activity delegate; options.enabled says the engine came from
// the host (the cache), so generated plugins are not registered again. Plain stand-in.
package embedding;

public final class HaloSession {
  public final HaloSession options = this;
  public boolean enabled;
}
