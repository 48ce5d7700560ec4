// Stands for system_server's screen-capture (API 34) and screen-recording (API 35) notices: calls
// the observers the framework registered for the app, as the system does. Used by the host side
// (tests, console), never by the app.
package device;

import android.app.Activity;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ScreenEvents {
  private ScreenEvents() {}

  /** The user took a screenshot while the activity was shown. */
  public static void capture(Activity activity) throws Exception {
    Object handler = field(Activity.class, "mScreenCaptureCallbackHandler").get(activity);
    if (handler == null) return;
    Object observer = field(handler.getClass(), "mObserver").get(handler);
    observer.getClass().getMethod("onScreenCaptured").invoke(observer);
  }

  /** Screen recording of the app's windows started (true) or stopped (false). */
  public static void recording(boolean visible) throws Exception {
    Class<?> callbacks = Class.forName("android.view.ScreenRecordingCallbacks");
    Method instance = callbacks.getDeclaredMethod("getInstance");
    instance.setAccessible(true);
    Object notifier = field(callbacks, "mCallbackNotifier").get(instance.invoke(null));
    if (notifier == null) return;
    notifier.getClass().getMethod("onScreenRecordingStateChanged", boolean.class).invoke(notifier, visible);
  }

  /** A fresh process: no screen-recording callbacks left from activities of earlier runs. */
  public static void reset() throws Exception {
    field(Class.forName("android.view.ScreenRecordingCallbacks"), "sInstance").set(null, null);
  }

  private static Field field(Class<?> c, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }
}
