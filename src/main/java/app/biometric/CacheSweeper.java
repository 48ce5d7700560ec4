package app.biometric;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The copy sweep over the cache folders that hold copies handed to other apps. An entry (a copy's
 * own folder) directly under one of them is stale once it was last modified more than
 * maxAgeMillis ago.
 */
public final class CacheSweeper {
    public static final List entries = Arrays.asList("share", "share_q", "open");
    public static final long maxAgeMillis = 60 * 60 * 1000L;

    public static boolean hasStaleFiles(File cacheDir) {
        for (Object name : entries) {
            File[] children = new File(cacheDir, (String) name).listFiles();
            if (children != null) {
                for (File child : children) {
                    if (isStale(child)) return true;
                }
            }
        }
        return false;
    }

    /** Sweeps each share folder; true when any of them held an entry. */
    public static boolean deleteStale(File cacheDir, boolean all) {
        boolean found = false;
        for (Object name : entries) {
            found |= sweep(new File(cacheDir, (String) name), all);
        }
        return found;
    }

    /** Deletes the stale entries of one folder, or all of them; true when it held any entry. */
    public static boolean sweep(File folder, boolean all) {
        File[] children = folder.listFiles();
        if (children == null || children.length == 0) return false;
        for (File child : children) {
            if (all || isStale(child)) AppDataWiper.deleteRecursive(child);
        }
        return true;
    }

    static boolean isStale(File entry) {
        return System.currentTimeMillis() - entry.lastModified() > maxAgeMillis;
    }
}
