// Stands for the Flutter engine. Plain stand-in: its messenger and its texture renderer.
package engine;

import dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class FlutterEngine {
  public final DartExecutor dartExecutor = new DartExecutor();
  public final FlutterRenderer renderer = new FlutterRenderer();
}
