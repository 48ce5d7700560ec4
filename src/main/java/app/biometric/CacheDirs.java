package app.biometric;

import java.io.File;

/**
 * Clean-ups of the app's cache folders (see CacheSweeper for what is stale).
 */
public final class CacheDirs {
    /** True when the path is a symbolic link (links are deleted, never followed). */
    public static boolean isSymlink(File path) {
        return java.nio.file.Files.isSymbolicLink(path.toPath());
    }

    /** Removes stale share copies; true when the share folders held any copy, so a sweep is due. */
    public static boolean cleanShareTemp(File cacheDir) {
        return CacheSweeper.deleteStale(cacheDir, false);
    }

    public static void cleanBackupOut(File cacheDir, boolean all) {
        CacheSweeper.sweep(new File(cacheDir, "backup_out"), all);
    }
}
