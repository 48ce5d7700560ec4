// Stands for the Flutter embedding's FlutterEngineCache (engines kept by id). Plain stand-in.
package engine;

import java.util.HashMap;
import java.util.Map;

public final class FlutterEngineCache {
  private static final FlutterEngineCache instance = new FlutterEngineCache();
  public final Map<String, FlutterEngine> engines = new HashMap<>();

  public static FlutterEngineCache getInstance() {
    return instance;
  }

  public FlutterEngine get(String id) {
    return engines.get(id);
  }
}
