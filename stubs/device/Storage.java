// Stands for the device's storage as StatFs reports it for the file system holding the app's cache
// (4 KiB blocks, 4 GiB in all). Set by the host side (tests, console), never by the app.
package device;

import android.content.Context;
import org.robolectric.shadows.ShadowStatFs;

public final class Storage {
  private Storage() {}

  /** The file system holding the app's cache has this many 4 KiB blocks free. */
  public static void free(Context context, int blocks) {
    ShadowStatFs.registerStats(context.getCacheDir(), 1 << 20, blocks, blocks);
  }
}
