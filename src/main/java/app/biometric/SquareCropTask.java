/*
 * Crops a square from encoded image bytes, scales it onto an outSize-pixel square JPEG that must
 * fit within maxBytes, and posts the bytes to the caller's Result through BytesDelivery on the UI
 * thread. On any failure it posts null instead. run() is meant for a worker thread; the
 * constructor only stores the crop origin, side, output size and byte limit.
 */
package app.biometric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.dalrivik.DalrivikActivity;
import plugin.MethodChannel.Result;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;

public final class SquareCropTask implements Runnable {
    public final byte[] data;
    public final DalrivikActivity activity;
    public final Result callback;
    public final int left;
    public final int maxBytes;
    public final int outSize;
    public final int size;
    public final int top;

    public SquareCropTask(byte[] data, DalrivikActivity dalrivikActivity, int left, int top, int size, int outSize, int maxBytes, Result resultCallback) {
        this.data = data;
        this.activity = dalrivikActivity;
        this.left = left;
        this.top = top;
        this.size = size;
        this.outSize = outSize;
        this.maxBytes = maxBytes;
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte[] compressed;
        int left = this.left;
        int top = this.top;
        int size = this.size;
        int outSize = this.outSize;
        int maxBytes = this.maxBytes;
        boolean active = DalrivikActivity.active;
        byte[] data = this.data;
        byte[] jpeg = null;
        if (data != null) {
            try {
                Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (source != null) {
                    // The side is clamped to what fits inside the bitmap from (left, top).
                    // Example: a 1000×800 image with left 100, top 200 and size 700 gives min(700,
                    // min(900, 600)) = 600.
                    int min = Math.min(size, Math.min(source.getWidth() - left, source.getHeight() - top));
                    // A negative origin or an empty crop skips encoding, so null is sent.
                    if (left >= 0 && top >= 0 && min > 0) {
                        Bitmap square = Bitmap.createBitmap(outSize, outSize, Bitmap.Config.ARGB_8888);
                        Intrinsics.checkNotNullExpressionValue(square, "createBitmap(...)");
                        Canvas canvas = new Canvas(square);
                        // The black fill shows through any transparent source pixels, since JPEG
                        // stores no alpha.
                        canvas.drawColor(Color.BLACK);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        canvas.drawBitmap(source, new Rect(left, top, left + min, top + min), new Rect(0, 0, outSize, outSize), paint);
                        source.recycle();
                        int quality = 82;
                        // lower the quality until the JPEG fits, but not below 50
                        while (true) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            square.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                            compressed = byteArrayOutputStream.toByteArray();
                            Intrinsics.checkNotNullExpressionValue(compressed, "toByteArray(...)");
                            // Quality goes 82, 74, 66, 58, 50; at 50 the loop stops even if the
                            // data is still too large.
                            if (compressed.length <= maxBytes || quality <= 50) {
                                break;
                            } else {
                                quality -= 8;
                            }
                        }
                        square.recycle();
                        // An output still over maxBytes at quality 50 is dropped, which leaves
                        // null.
                        if (compressed.length <= maxBytes) {
                            jpeg = compressed;
                        }
                    } else {
                        source.recycle();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // Decode errors, bitmap allocation failures and out-of-memory errors are all caught above,
        // so a delivery is posted in every case.
        BytesDelivery bytesDelivery = new BytesDelivery(this.callback, jpeg, 0);
        DalrivikActivity dalrivikActivity = this.activity;
        dalrivikActivity.runOnUiThread(bytesDelivery);
    }
}
