package app.camera.compat;

import J.c0_2;

import java.util.ArrayList;

public final class OffloadState {

    public boolean primarySupported;
    public boolean secondaryOffloadB;
    public boolean secondaryOffloadC;

    public final e1.k_2 toConfig() {
        // Secondary offload flags are only valid with primarySupported; toConfig rejects them
        // otherwise.
        if (!this.primarySupported && (this.secondaryOffloadB || this.secondaryOffloadC)) {
            throw new IllegalStateException("Secondary offload attribute fields are true but primary isFormatSupported is false");
        } else {
            return new e1.k_2(this);
        }
    }

    public final void closeSurfaces(ArrayList surfaces) {
        // With all three flags false, or a null list, nothing is closed or logged.
        if (this.primarySupported || this.secondaryOffloadB || this.secondaryOffloadC) {
            if (surfaces != null) {

                for (Object surface : surfaces) {
                    ((c0_2) surface).a();
                }

                M.g_2.h("ForceCloseDeferrableSurface", "deferrableSurface closed");
            }
        }
    }
}
