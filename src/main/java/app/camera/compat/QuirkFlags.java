package app.camera.compat;

import J.G0_2;

import androidx.camera.camera2.internal.compat.quirk.AutoFlashUnderExposedQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import java.util.Iterator;

/**
 * Two workaround flags, chosen from quirks by mode when the object is built; only
 * needsSurfaceWorkaround can change later.
 */
public final class QuirkFlags {
    public final boolean needsFlashWorkaround;
    public boolean needsSurfaceWorkaround;

    public QuirkFlags(G0_2 lookup, int mode){
        // Modes 1 and 2 read lookup; every other mode takes the surface flag from z.a_2.a instead
        // of lookup.
        switch (mode) {
            case 1:
                this.needsSurfaceWorkaround = false;
                this.needsFlashWorkaround = lookup.g(AutoFlashUnderExposedQuirk.class) != null;
                break;
            case 2:
                boolean found = false;
                Iterator iterator = lookup.h(CaptureIntentPreviewQuirk.class).iterator();

                while(iterator.hasNext()) {
                    CaptureIntentPreviewQuirk quirk = (CaptureIntentPreviewQuirk)iterator.next();
                    // The first quirk whose c() is true sets the flag; an empty list leaves it
                    // false.
                    if (quirk.c()) {
                        found = true;
                        break;
                    }
                }

                this.needsFlashWorkaround = found;
                this.needsSurfaceWorkaround = lookup.f(ImageCaptureFailedForVideoSnapshotQuirk.class);
                break;
            default:
                this.needsFlashWorkaround = lookup.f(ImageCaptureFailWithAutoFlashQuirk.class);
                this.needsSurfaceWorkaround = z.a_2.a.g(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null;
        }
    }
}
