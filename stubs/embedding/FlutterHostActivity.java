// Stands for the Flutter embedding's FlutterActivity. Plain stand-in: onCreate reuses the cached
// engine (getCachedEngineId) or creates one and calls configureFlutterEngine; onDestroy calls
// cleanUpFlutterEngine.
package embedding;

import android.app.Activity;
import android.os.Bundle;
import engine.FlutterEngine;
import engine.FlutterEngineCache;

public class FlutterHostActivity extends Activity {
  public HaloSession hostSession;
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String id = getCachedEngineId();
    FlutterEngine engine = id == null ? null : FlutterEngineCache.getInstance().get(id);
    hostSession = new HaloSession();
    hostSession.enabled = engine != null;
    flutterEngine = engine != null ? engine : new FlutterEngine();
    configureFlutterEngine(flutterEngine);
  }

  @Override
  protected void onDestroy() {
    cleanUpFlutterEngine(flutterEngine);
    super.onDestroy();
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  public String getCachedEngineId() {
    return null;
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {}

  public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {}
}
