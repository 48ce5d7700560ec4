package app.biometric;

import java.io.File;

/** Removes a copy's whole folder (the file's parent) after a share or open that did not start. */
public final class ParentDirTask implements Runnable {
    public final int kind;
    public final File file;

    public ParentDirTask(File file, int kind) {
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final void run() {
        File parent = file.getParentFile();
        if (parent != null) {
            AppDataWiper.deleteRecursive(parent);
        }
    }
}
