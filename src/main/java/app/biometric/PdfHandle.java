/*
 * Pairs an open read-only file descriptor with the PdfRenderer built on it, so both can be closed
 * together.
 */
package app.biometric;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

public final class PdfHandle {
    public final ParcelFileDescriptor descriptor;
    public final PdfRenderer renderer;

    public PdfHandle(ParcelFileDescriptor descriptor, PdfRenderer renderer) {
        this.descriptor = descriptor;
        this.renderer = renderer;
    }
}
