/*
 * Keeps open PDF files in a map keyed by integer ids handed out in increasing order. openDocument
 * opens a file read-only, checks its page count, records page sizes and registers a PdfHandle
 * under a new id. renderPage and findPagesWithText look that id up and open one page at a time,
 * and closeDocument removes the handle and closes it. A null or unknown id makes every lookup
 * method return null instead of throwing.
 */
package app.biometric;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PdfDocumentManager {
    /**
     * Maps an Integer id to a PdfHandle. Only openDocument adds entries, and closeDocument removes
     * them.
     */
    public final HashMap documents;
    /**
     * Starts at 1 and rises by one per successful open, so ids are not reused after a close.
     */
    public int nextDocumentId;
    public final ExecutorService executor;
    public final Handler handler;
    /**
     * Caps the rendered bitmap area. At 4 bytes per ARGB_8888 pixel, 4,200,000 pixels is at most
     * 16,800,000 bytes of pixel data.
     */
    public final int maxBitmapPixels;
    /**
     * openDocument rejects a file with more pages than this, and also a file with zero pages.
     */
    public final int maxPageCount;

    public PdfDocumentManager() {
        this.documents = new HashMap();
        this.nextDocumentId = 1;
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        this.maxBitmapPixels = 4200000;
        this.maxPageCount = 5000;
    }

    /**
     * The handle is removed before closing, so a failed close cannot leave it reachable. Each
     * close has its own try, so the descriptor is still closed when closing the renderer throws.
     * An unknown or already-closed id is a no-op.
     */
    public final void closeDocument(Integer num) {
        if (num != null) {
            PdfHandle handle = (PdfHandle) this.documents.remove(Integer.valueOf(num.intValue()));
            if (handle != null) {
                try {
                    handle.renderer.close();
                } catch (Exception ex) {
                }
                try {
                    handle.descriptor.close();
                } catch (Exception ex2) {
                }
            }
        }
    }

    /**
     * Returns null for a null or unknown id. Otherwise it returns the zero-based indexes of pages
     * whose searchText result is non-empty, in page order.
     */
    public final Object findPagesWithText(Integer num, String str) {
        if (num == null) {
            return null;
        }
        int id = num.intValue();
        PdfHandle handle = (PdfHandle) this.documents.get(id);
        if (handle == null) {
            return null;
        }
        PdfRenderer renderer = handle.renderer;
        // Page.searchText exists only from API 35, matching the "find" flag returned by
        // openDocument. Below that, or when the query is blank, an empty list is returned
        // without opening any page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || kotlin.text.StringsKt.isBlank(str)) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        ArrayList result = new ArrayList();
        int pageCount = renderer.getPageCount();
        int pageIndex = 0;
        // PdfRenderer allows only one open page at a time. Each page is therefore closed on both
        // the normal and the throwing path before the next openPage.
        while (pageIndex < pageCount) {
            PdfRenderer.Page page = renderer.openPage(pageIndex);
            try {
                Collection matches = page.searchText(str);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(matches, "searchText(...)");
                boolean hasMatch = !matches.isEmpty();
                if (hasMatch) {
                    result.add(Integer.valueOf(pageIndex));
                }
            } catch (Throwable ex) {
                try {
                    throw ex;
                } finally {
                    kotlin.jdk7.AutoCloseableKt.closeFinally(page, ex);
                }
            }
            kotlin.jdk7.AutoCloseableKt.closeFinally(page, null);
            pageIndex++;
        }
        return result;
    }

    /**
     * A null path returns null, and a file that cannot be opened throws IOException. If the
     * PdfRenderer cannot be built, the descriptor is closed before the exception is rethrown.
     */
    public final Object openDocument(String path, boolean findText) throws IOException {
        Object pageSize;
        if (path == null) {
            return null;
        }
        File file = new File(path);
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer;
        try {
            renderer = new PdfRenderer(fd);
        } catch (Exception ex) {
            fd.close();
            throw ex;
        }
        ArrayList sizes = new ArrayList();
        try {
            // A page count outside 1..5000 throws IllegalStateException("pages"). The catch below
            // then closes the renderer and the descriptor and rethrows, so nothing stays open.
            if (renderer.getPageCount() > 0 && renderer.getPageCount() <= this.maxPageCount) {
                // Sizes are a flat list of width,height pairs: [w0, h0, w1, h1, ...]. With
                // findText set, only page 0 is measured, so the list holds two entries.
                int limit = findText ? 1 : renderer.getPageCount();
                for (int pageIndex = 0; pageIndex < limit; pageIndex++) {
                    PdfRenderer.Page page = renderer.openPage(pageIndex);
                    try {
                        sizes.add(Integer.valueOf(page.getWidth()));
                        sizes.add(Integer.valueOf(page.getHeight()));
                    } catch (Throwable ex) {
                        try {
                            throw ex;
                        } finally {
                            kotlin.jdk7.AutoCloseableKt.closeFinally(page, ex);
                        }
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(page, null);
                }
            } else {
                throw new IllegalStateException("pages");
            }
        } catch (Exception ex) {
            try {
                renderer.close();
            } catch (Exception closeEx) {
            }
            try {
                fd.close();
            } catch (Exception closeEx) {
            }
            throw ex;
        }
        // The id is taken only after every check has passed, so a failed open uses up no id.
        int id = this.nextDocumentId;
        this.nextDocumentId = id + 1;
        this.documents.put(Integer.valueOf(id), new PdfHandle(fd, renderer));
        // "find" reports whether the platform supports page search, whatever findText was.
        pageSize = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("id", Integer.valueOf(id)), new kotlin.Pair("pages", Integer.valueOf(renderer.getPageCount())), new kotlin.Pair("sizes", sizes), new kotlin.Pair("find", Boolean.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)));
        return pageSize;
    }

    /**
     * Returns null for a null or unknown id, a page index outside 0..pageCount-1, or a targetWidth
     * of zero or less.
     */
    public final Object renderPage(Integer num, int pageIndex, int targetWidth) {
        if (num == null) {
            return null;
        }
        int id = num.intValue();
        PdfHandle handle = (PdfHandle) this.documents.get(id);
        if (handle == null) {
            return null;
        }
        PdfRenderer renderer = handle.renderer;
        if (pageIndex >= 0 && pageIndex < renderer.getPageCount() && targetWidth > 0) {
            PdfRenderer.Page page = renderer.openPage(pageIndex);
            Map result;
            try {
                int pageWidth = page.getWidth();
                // The width is clamped to at least 1, so the division below cannot be by zero.
                long width = pageWidth < 1 ? 1 : pageWidth;
                // The height follows the page's aspect ratio and is computed in long, so the
                // product cannot overflow int. Example: a 600x800 page at targetWidth 1200 gives
                // 1200*800/600 = 1600.
                long maxHeight = ((long) targetWidth * (long) page.getHeight()) / width;
                int effectiveH = (int) maxHeight < 1 ? 1 : (int) maxHeight;
                long pixels = (long) targetWidth * (long) effectiveH;
                int effectiveW = targetWidth;
                // Over the cap, both sides are scaled by sqrt(cap/pixels), which keeps the aspect
                // ratio and truncates down. Example: a 600x800 page at 3000 gives 3000x4000 =
                // 12,000,000 pixels, and scale sqrt(0.35) ≈ 0.5916 gives 1774x2366 = 4,197,284.
                if (pixels > this.maxBitmapPixels) {
                    double scale = Math.sqrt((double) this.maxBitmapPixels / (double) pixels);
                    int scaledW = (int) ((double) targetWidth * scale);
                    effectiveW = scaledW < 1 ? 1 : scaledW;
                    int scaledH = (int) ((double) effectiveH * scale);
                    effectiveH = scaledH < 1 ? 1 : scaledH;
                }
                Bitmap bitmap = Bitmap.createBitmap(effectiveW, effectiveH, Bitmap.Config.ARGB_8888);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                try {
                    // The page is drawn over opaque white, so transparent areas come out white.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // The buffer is sized to the bitmap's byte count, w*h*4, and receives the raw
                    // pixel bytes that are returned under "rgba".
                    ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                    bitmap.copyPixelsToBuffer(buffer);
                    result = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("w", effectiveW), new kotlin.Pair("h", effectiveH), new kotlin.Pair("rgba", buffer.array()));
                } finally {
                    // The pixels already sit in the byte array, so the bitmap is recycled on both
                    // the normal and the throwing path.
                    bitmap.recycle();
                }
            } catch (Throwable ex) {
                try {
                    throw ex;
                } finally {
                    kotlin.jdk7.AutoCloseableKt.closeFinally(page, ex);
                }
            }
            kotlin.jdk7.AutoCloseableKt.closeFinally(page, null);
            return result;
        }
        return null;
    }
}
