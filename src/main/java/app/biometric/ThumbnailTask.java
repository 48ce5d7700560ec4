/*
 * Turns encoded image bytes into a JPEG thumbnail whose longer side is at most maxSize, turned
 * upright according to the EXIF orientation tag. It posts the bytes, or null on failure, through
 * BytesDelivery on the activity's UI thread. It decodes twice: first only the bounds, to pick a
 * power-of-two sample size, then the subsampled pixels. It then rotates or mirrors the image and
 * finally scales it down before compressing at the given quality.
 */
package app.biometric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;
import app.dalrivik.DalrivikActivity;
import plugin.MethodChannel.Result;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public final class ThumbnailTask implements Runnable {
    public final byte[] data;
    public final DalrivikActivity activity;
    public final Result callback;
    public final int maxSize;
    public final int quality;

    public ThumbnailTask(byte[] data, DalrivikActivity dalrivikActivity, int maxSize, int quality, Result resultCallback) {
        this.data = data;
        this.activity = dalrivikActivity;
        this.maxSize = maxSize;
        this.quality = quality;
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int doubled;
        byte[] data = this.data;
        int maxSize = this.maxSize;
        int quality = this.quality;
        boolean active = DalrivikActivity.active;
        byte[] jpeg = null;
        if (data != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sampleSize = 1;
                // sampleSize doubles while the longer side divided by the next size is still at
                // least maxSize. Example: 4000×3000 with maxSize 512 tries 2 (2000), 4 (1000),
                // then 8 gives 500, so 4 is kept and the decode is about 1000×750.
                while (true) {
                    doubled = sampleSize * 2;
                    if (Math.max(options.outWidth, options.outHeight) / doubled < maxSize) {
                        break;
                    } else {
                        sampleSize = doubled;
                    }
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = sampleSize;
                Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options2);
                // A failed decode returns null from BitmapFactory and leads to a null reply.
                if (decoded != null) {
                    int orientation = ExifInterface.ORIENTATION_NORMAL;
                    try {
                        orientation = new ExifInterface(new ByteArrayInputStream(data)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    } catch (Exception ignored) {
                    }
                    Matrix matrix = new Matrix();
                    // Each case builds the transform that turns the stored orientation upright
                    // using post operations. Transpose is a 90° turn followed by a horizontal
                    // mirror, and transverse is a 270° turn followed by the same mirror. Normal or
                    // unknown values leave the identity.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                            matrix.postScale(-1.0f, 1.0f);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180.0f);
                            break;
                        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                            matrix.postScale(1.0f, -1.0f);
                            break;
                        case ExifInterface.ORIENTATION_TRANSPOSE:
                            matrix.postRotate(90.0f);
                            matrix.postScale(-1.0f, 1.0f);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90.0f);
                            break;
                        case ExifInterface.ORIENTATION_TRANSVERSE:
                            matrix.postRotate(270.0f);
                            matrix.postScale(-1.0f, 1.0f);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270.0f);
                            break;
                    }
                    Bitmap rotated;
                    if (matrix.isIdentity()) {
                        rotated = decoded;
                    } else {
                        // Filtering is on so rotated pixels are smoothed; no copy is made when the
                        // matrix is the identity.
                        rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                        Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(...)");
                    }
                    // Scaling runs only when the longer side still exceeds maxSize, so images are
                    // never enlarged. Continuing the example, 512/1000 = 0.512 gives 512×384.
                    float scale = (float) maxSize / Math.max(rotated.getWidth(), rotated.getHeight());
                    Bitmap scaled = scale < 1.0f ? Bitmap.createScaledBitmap(rotated, (int) (rotated.getWidth() * scale), (int) (rotated.getHeight() * scale), true) : rotated;
                    Intrinsics.checkNotNull(scaled);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    scaled.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                    // Each intermediate bitmap is recycled once after compression, and only when
                    // it is a distinct object, so decoded is not freed twice.
                    if (scaled != rotated) {
                        scaled.recycle();
                    }
                    if (rotated != decoded) {
                        rotated.recycle();
                    }
                    decoded.recycle();
                    jpeg = byteArrayOutputStream.toByteArray();
                }
            } catch (Throwable ignored) {
            }
        }
        BytesDelivery bytesDelivery = new BytesDelivery(this.callback, jpeg, 1);
        DalrivikActivity dalrivikActivity = this.activity;
        dalrivikActivity.runOnUiThread(bytesDelivery);
    }
}
