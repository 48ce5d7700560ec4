// Stands for the other apps on the device as the package manager sees them (the system's chooser and
// document picker, a viewer of some file type), and for the user picking a target in the system's
// chooser. Used by the host side (tests, console), never by the app.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;

public final class OtherApps {
  private OtherApps() {}

  /** From now on only installed activities start; the system's chooser and document picker are. */
  public static void only(Context context) throws IntentFilter.MalformedMimeTypeException {
    shadowOf((Application) context.getApplicationContext()).checkActivities(true);
    install(context, "android/com.android.internal.app.ChooserActivity", null, Intent.ACTION_CHOOSER);
    install(context, "com.android.documentsui/.picker.PickActivity", "*/*", Intent.ACTION_CREATE_DOCUMENT, Intent.ACTION_OPEN_DOCUMENT);
  }

  /** An app that views files of that type: com.other.viewer/.View. */
  public static void viewer(Context context, String mime) throws IntentFilter.MalformedMimeTypeException {
    install(context, "com.other.viewer/.View", mime, Intent.ACTION_VIEW);
  }

  static void install(Context context, String component, String mime, String... actions) throws IntentFilter.MalformedMimeTypeException {
    ComponentName name = ComponentName.unflattenFromString(component);
    IntentFilter filter = new IntentFilter();
    for (String action : actions) filter.addAction(action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addCategory(Intent.CATEGORY_OPENABLE);
    if (mime != null) filter.addDataType(mime);
    shadowOf(context.getPackageManager()).addActivityIfNotPresent(name);
    shadowOf(context.getPackageManager()).addIntentFilterForActivity(name, filter);
  }

  /** The user picks target in the chooser the app started: the chooser's result IntentSender is sent with it. */
  public static void choose(Context context, Intent chooser, ComponentName target) throws IntentSender.SendIntentException {
    IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender.class);
    sender.sendIntent(context, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, target), null, null);
  }
}
