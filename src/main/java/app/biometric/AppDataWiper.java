package app.biometric;

import android.content.Context;

import java.io.File;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

/** Clears the app's own data: every Keystore entry, and every entry of the app data folder
 * except the lib folder and the kept names. */
public abstract class AppDataWiper {

  /** Deletes a file or folder tree; symbolic links are deleted, not followed. */
  public static void deleteRecursive(File path) {
    // Links are never descended, so the wipe cannot reach files outside the tree through them.
    if (!CacheDirs.isSymlink(path) && path.isDirectory()) {
      File[] children = path.listFiles();
      // When listing fails, children is null and only the path itself is deleted. That delete does
      // not succeed for a folder that still has entries.
      if (children != null) for (File child : children) deleteRecursive(child);
    }
    path.delete();
  }

  /** Deletes all Keystore entries, then the app data folder's entries in sorted order,
   * keeping the lib folder and the kept names. */
  public static void wipeAll(Context context) {
    KeyStore store;
    // If the Keystore cannot be loaded, key deletion is skipped but files are still wiped.
    try {
      store = KeyStore.getInstance("AndroidKeyStore");
      store.load(null);
    } catch (Exception ignored) {
      store = null;
    }
    File dataDir = new File(context.getApplicationInfo().dataDir);
    if (store != null) {
      List<String> names;
      try {
        Enumeration<String> aliases = store.aliases();
        names = Collections.list(aliases);
      } catch (Exception ignored) {
        names = Collections.emptyList();
      }
      for (String alias : names) {
        // Each alias is deleted on its own, so one failure does not stop the rest.
        try { store.deleteEntry(alias); } catch (Exception ignored) {}
      }
    }
    File[] entries = dataDir.listFiles();
    if (entries != null) {
      Collection collection = ArraysKt.toList(entries);
      FileOrderComparator order = new FileOrderComparator();
      List sorted;
      // Sorting with FileOrderComparator fixes the deletion order. Zero or one entry needs no sort.
      if (collection.size() <= 1) {
        sorted = CollectionsKt.toList(collection);
      } else {
        Object[] array = collection.toArray(new Object[0]);
        if (array.length > 1) Arrays.sort(array, order);
        sorted = ArraysKt.asList(array);
      }
      for (File entry : (List<File>) sorted) {
        // "lib" and the kept names survive every wipe.
        if (entry.getName().equals("lib") || keptNames.contains(entry.getName())) {
          continue;
        }
        deleteRecursive(entry);
      }
    }
  }

  /** Top-level entries of the app data folder that the wipe leaves in place. */
  public static final Set<String> keptNames = SetsKt.setOf(
      "app_flutter",
      "wipe_held"
  );

  /** Standard Android data folder names. */
  public static final List<String> dataFolders = ArraysKt.asList(new String[]{
      "databases",
      "shared_prefs",
      "no_backup"
  });
}
