package app.camera.compat;

import D.K0_2;
import D.a0_2;
import D.e0_2;
import D.l0_2;
import D.o0_2;
import D.u0_2;
import D.y0_2;

import E3.q_2;
import E3.x_2;

import J.D_2;
import J.N0_2;
import J.U_2;
import J.X0_2;
import J.f0_2;
import J.g0_2;
import J.s_2;
import J.t;
import J.u_2;
import J.v_2;

import R3.r_2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CaptureResult;
import android.util.Size;

import androidx.camera.core.ImageProcessingUtil;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import messaging.MethodInvocation;
import net.zetetic.database.DatabaseErrorHandler;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import plugin.MethodChannel.Result;

/**
 * mode selects behaviour: 15 converts postview images, 4 has fixed toString text, 8 is set by the
 * messenger constructor, and 24 is the capture result used when an image carries none.
 */
public final class CameraCompat implements DatabaseErrorHandler, E3.o_2, F.b_2, v_2, f0_2 {
    public final int mode;

    public CameraCompat(int mode) {
        this.mode = mode;
    }

    /**
     * Accepts null; close failures are dropped so cleanup never throws IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Looks in the base APK, then each split; the first APK holding any listed ABI wins, and
     * within it the earlier ABI. Returns null if none match.
     */
    public static LibraryEntry findLibraryInApks(Context context, String[] abis, String libName, B2.g_2 logger) {
        int i;
        ZipFile zipFile;
        ZipEntry entry;
        for (String apk : getApkPaths(context)) {
            zipFile = null;
            i = 0;
            while (true) {
                if (i >= 5) {
                    break;
                }
                try {
                    // Mode 1 is ZipFile.OPEN_READ. Each IOException counts as one of five
                    // attempts; after that the APK is skipped.
                    zipFile = new ZipFile(new File(apk), 1);
                    break;
                } catch (IOException e) {
                    i++;
                }
            }
            if (zipFile != null) {
                i = 0;
                while (true) {
                    if (i >= 5) {
                        break;
                    }
                    for (String abi : abis) {
                        String path = "lib" + File.separatorChar + abi + File.separatorChar + libName;
                        Object[] objArr = new Object[2];
                        objArr[0] = path;
                        objArr[1] = apk;
                        logger.T("Looking for %s in APK %s...", objArr);
                        entry = zipFile.getEntry(path);
                        if (entry != null) {
                            LibraryEntry libraryEntry = new LibraryEntry(20, false);
                            // The ZipFile stays open in the returned entry and the caller must
                            // close it.
                            libraryEntry.zipFile = zipFile;
                            libraryEntry.zipEntry = entry;
                            return libraryEntry;
                        }
                    }
                    i++;
                }
                // An APK without the library is closed before the next one is tried.
                closeQuietly(zipFile);
            }
        }
        return null;
    }

    public static F.d_2 useCaseType(K0_2 useCase) {
        if (useCase instanceof u0_2) {
            return F.d_2.PREVIEW;
        }
        if (useCase instanceof e0_2) {
            return F.d_2.IMAGE_CAPTURE;
        }
        if (O.g_2.z(useCase)) {
            return F.d_2.VIDEO_CAPTURE;
        }
        // Anything unmatched becomes UNDEFINED, which resolveFeatureGroup rejects as an
        // unsupported use case.
        return useCase instanceof X.e_2 ? F.d_2.STREAM_SHARING : F.d_2.UNDEFINED;
    }

    // Collects the names of the lib/ subdirectories that contain soName in any of the APKs.
    public static String[] findNativeLibDirs(Context context, String soName) {
        char separator = File.separatorChar;
        // The group excludes the separator and the match covers the whole name, so
        // "lib/arm64-v8a/" + soName yields "arm64-v8a" and deeper paths are ignored.
        Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + separator + "]*)" + File.separatorChar + soName);
        HashSet<String> abiNames = new HashSet<>();
        for (String apk : getApkPaths(context)) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(new File(apk), 1);
            } catch (IOException ignored) {
                // An APK that fails to open is skipped once, without the retries findLibraryInApks
                // uses.
                continue;
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                Matcher matcher = pattern.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    abiNames.add(matcher.group(1));
                }
            }
            closeQuietly(zipFile);
        }
        // The set merges ABIs found in several APKs; array order is unspecified.
        return abiNames.toArray(new String[abiNames.size()]);
    }

    /**
     * Returns null when there are no required and no preferred features; otherwise returns a
     * feature group or throws.
     */
    public static F.c_2 resolveFeatureGroup(o0_2 sessionConfig, D_2 cameraInfo) {
        Object result = null;
        D3.m_2 resolver = new D3.m_2(12, cameraInfo);
        List preferredFeatures = (List) sessionConfig.s;
        M.g_2.h("ResolvedFeatureGroup", "resolveFeatureGroup: sessionConfig = " + sessionConfig + ", lensFacing = " + cameraInfo.d());
        Set requiredFeatures = (Set) sessionConfig.v;
        if (!requiredFeatures.isEmpty() || !preferredFeatures.isEmpty()) {
            List useCases = (List) sessionConfig.t_2;
            if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
                throw new IllegalArgumentException("Must have at least one required or preferred feature");
            }
            // An unsupported use case wins, then a missing dependency of a required feature.
            Iterator useCaseIterator = useCases.iterator();
            while (useCaseIterator.hasNext()) {
                K0_2 useCase = (K0_2) useCaseIterator.next();
                if (useCaseType(useCase) == F.d_2.UNDEFINED) {
                    result = new H.c_2(useCase);
                    break;
                }
            }
            if (result == null) {
                Iterator requiredIterator = requiredFeatures.iterator();
                while (requiredIterator.hasNext()) {
                    H.d_2 missing = D3.m_2.i((E.a_2) requiredIterator.next(), useCases);
                    if (missing != null) {
                        result = missing;
                        break;
                    }
                }
            }
            if (result == null) {
                ArrayList<Object> filteredFeatures = new ArrayList<>();
                // A preferred feature missing a dependency is logged and dropped rather than
                // failing the call.
                for (Object feature : preferredFeatures) {
                    H.d_2 missing = D3.m_2.i((E.a_2) feature, useCases);
                    if (missing != null) {
                        M.g_2.h("DefaultFeatureGroupResolver", "resolveFeatureGroup: filtered out preferred feature due to " + missing);
                    }
                    if (missing == null) {
                        filteredFeatures.add(feature);
                    }
                }
                M.g_2.h("DefaultFeatureGroupResolver", "resolveFeatureGroup: filteredPreferredFeatures = " + filteredFeatures);
                result = resolver.h(sessionConfig, filteredFeatures, 0, r_2.q);
            }
            // Only a result carrying a feature group is returned; each other outcome becomes an
            // exception with its own message.
            if (result instanceof H.a_2) {
                F.c_2 featureGroup = ((H.a_2) result).a;
                M.g_2.h("ResolvedFeatureGroup", "resolvedFeatureGroup = " + featureGroup);
                return featureGroup;
            } else if (result instanceof H.b_2) {
                throw new IllegalArgumentException("Feature group is not supported");
            } else if (result instanceof H.c_2) {
                throw new IllegalArgumentException(((H.c_2) result).a + " is not supported");
            } else if (result instanceof H.d_2) {
                H.d_2 missing = (H.d_2) result;
                throw new IllegalArgumentException(missing.a + " must be added for " + missing.b);
            } else {
                throw new I2.a_2();
            }
        }
        return null;
    }

    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitDirs = applicationInfo.splitSourceDirs;
        // The base APK always comes first; splits follow in their array order.
        if (splitDirs == null || splitDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        String[] paths = new String[(splitDirs.length + 1)];
        paths[0] = applicationInfo.sourceDir;
        System.arraycopy(splitDirs, 0, paths, 1, splitDirs.length);
        return paths;
    }

    /**
     * These overrides return fixed unknown, null, false or -1 values, so an instance carries no
     * capture metadata.
     */
    @Override
    public s_2 g() {
        return s_2.UNKNOWN;
    }

    @Override
    public int d() {
        return 1;
    }

    @Override
    public u_2 h() {
        return u_2.UNKNOWN;
    }

    public Object convertImage(Object obj) throws Exception {
        switch (this.mode) {
            case 15: {
                T.b_2 packet = (T.b_2) obj;
                int format = packet.c;
                Object image = packet.a;
                int rotation = packet.f;
                y0_2 imageReader = null;
                try {
                    // 35 is ImageFormat.YUV_420_888 and 256 is ImageFormat.JPEG; 4101 takes the
                    // JPEG path too.
                    if (format == 35) {
                        l0_2 yuvImage = (l0_2) image;
                        // At 90 or 270 degrees the output swaps sides, e.g. 640x480 becomes
                        // 480x640.
                        boolean swapSides = rotation % 180 != 0;
                        int width = swapSides ? yuvImage.getHeight() : yuvImage.getWidth();
                        int height = swapSides ? yuvImage.getWidth() : yuvImage.getHeight();
                        imageReader = new y0_2(L.p_2.D(width, height, 1, 2));
                        a0_2 rgbImage = ImageProcessingUtil.d(yuvImage, imageReader,
                                ByteBuffer.allocateDirect(yuvImage.getWidth() * yuvImage.getHeight() * 4), rotation, false);
                        // The YUV input is closed before the null check, so it is closed on a
                        // failed conversion too.
                        yuvImage.close();
                        if (rgbImage == null) {
                            throw new D.f0_2(0, "Can't covert YUV to RGB", null);
                        }
                        Bitmap bitmap = D.e_2.l(rgbImage);
                        rgbImage.close();
                        return bitmap;
                    } else if (format == 256 || format == 4101) {
                        l0_2 jpegImage = (l0_2) image;
                        Bitmap decoded = D.e_2.l(jpegImage);
                        jpegImage.close();
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) rotation);
                        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                    } else {
                        throw new IllegalArgumentException("Invalid postview image format : " + format);
                    }
                } catch (UnsupportedOperationException e) {
                    String formatName = format == 35 ? "YUV" : "JPEG";
                    throw new D.f0_2(0, "Can't convert " + formatName + " to bitmap", e);
                } finally {
                    // The reader exists only on the YUV path and is closed on every exit from it.
                    if (imageReader != null) {
                        imageReader.close();
                    }
                }
            }
            default: {
                I.d_2 request = (I.d_2) obj;
                l0_2 image = request.b;
                I.o_2 options = request.a;
                L.g_2 exif;
                if (D.e_2.H(image.getFormat())) {
                    try {
                        L.f_2 exifCompanion = L.g_2.b;
                        ByteBuffer buffer = image.d()[0].c();
                        // Rewind so the copy starts at 0; the copy length is the buffer's
                        // capacity.
                        buffer.rewind();
                        byte[] bytes = new byte[buffer.capacity()];
                        buffer.get(bytes);
                        exif = new L.g_2(new K0.h_2(new ByteArrayInputStream(bytes)));
                        // Rewind again so later readers of the plane start from the beginning.
                        image.d()[0].c().rewind();
                    } catch (IOException e) {
                        throw new D.f0_2(1, "Failed to extract EXIF data.", e);
                    }
                } else {
                    exif = null;
                }
                // With ImageCaptureRotationOptionQuirk present no rotation is applied here; the
                // image falls through to the unrotated packet below.
                if ((ImageCaptureRotationOptionQuirk) Q.a_2.a.g(ImageCaptureRotationOptionQuirk.class) != null) {
                    J.g_2 rotationOption = U_2.i;
                } else if (D.e_2.H(image.getFormat())) {
                    s2.i_2.i(exif, "JPEG image must have exif.");
                    Size size = new Size(image.getWidth(), image.getHeight());
                    // Only the rotation left after EXIF is applied: requested 90 with EXIF 0 gives
                    // 90, with EXIF 90 gives 0.
                    int rotation = options.e - exif.a();
                    Size rotatedSize;
                    if (L.r_2.d(L.r_2.k(rotation))) {
                        rotatedSize = new Size(size.getHeight(), size.getWidth());
                    } else {
                        rotatedSize = size;
                    }
                    Matrix rotationMatrix = L.r_2.a(new RectF(0.0f, 0.0f, (float) size.getWidth(), (float) size.getHeight()),
                            new RectF(0.0f, 0.0f, (float) rotatedSize.getWidth(), (float) rotatedSize.getHeight()), rotation, false);
                    // The crop is moved into rotated coordinates; sort() restores left<=right and
                    // top<=bottom, which rotation can invert.
                    RectF cropRect = new RectF(options.d);
                    rotationMatrix.mapRect(cropRect);
                    cropRect.sort();
                    Rect rect = new Rect();
                    cropRect.round(rect);
                    // The packet records the EXIF rotation, not the difference used for the
                    // matrix.
                    int exifRotation = exif.a();
                    // Copied before concatenating, so options.g itself is left unchanged.
                    Matrix matrix = new Matrix(options.g);
                    matrix.postConcat(rotationMatrix);
                    v_2 captureResult = image.f() instanceof O.c_2 ? ((O.c_2) image.f()).a : new CameraCompat(24);
                    image.getFormat();
                    return new T.b_2(image, exif, image.getFormat(), rotatedSize, rect, exifRotation, matrix, captureResult);
                }
                Rect cropRect = options.d;
                int rotationDegrees = options.e;
                Matrix sensorMatrix = options.g;
                v_2 captureResult = image.f() instanceof O.c_2 ? ((O.c_2) image.f()).a : new CameraCompat(24);
                Size size = new Size(image.getWidth(), image.getHeight());
                if (D.e_2.H(image.getFormat())) {
                    s2.i_2.i(exif, "JPEG image must have Exif.");
                }
                return new T.b_2(image, exif, image.getFormat(), size, cropRect, rotationDegrees, sensorMatrix, captureResult);
            }
        }
    }

    @Override
    public CaptureResult j() {
        return null;
    }

    @Override
    public t k() {
        return t.UNKNOWN;
    }

    @Override
    public g0_2 n(int i) {
        return null;
    }

    /**
     * Every call gets the same success(null) reply, whatever the mode or method.
     */
    @Override
    public void onMethodCall(MethodInvocation call, Result result) {
        switch (this.mode) {
            case 7:
                result.success(null);
                return;
            default:
                result.success(null);
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 4:
                return "Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}";
            default:
                return super.toString();
        }
    }

    public CameraCompat(m.j_2 messenger) {
        this.mode = 8;
        PreferencesWrapper handler = new PreferencesWrapper(18, this);
        // The PreferencesWrapper built with 18 and this goes to b on the
        // "flutter/deferredcomponent" channel; the HashMap below is not kept.
        new q_2(messenger, "flutter/deferredcomponent", x_2.a).b(handler);
        g0.a_2.I();
        new HashMap<>();
    }

    @Override
    public void f(SQLiteDatabase database) {
    }

    @Override
    public long e() {
        return -1;
    }

    @Override
    public boolean A(int i) {
        return false;
    }

    @Override
    public boolean c(N0_2 n02) {
        return false;
    }

    @Override
    public X0_2 a() {
        return X0_2.b;
    }
}
