/*
 * Turns incoming SEND and SEND_MULTIPLE intents into pending shares, and offers save and
 * content-URI helpers for the activity. handleIntent normalizes the MIME type and either stores
 * plain text as a SharedWords record or hands streams to handleStreamShare. handleStreamShare
 * keeps at most 30 distinct content URIs from other providers in a SharedFiles record. Both
 * records are kept in static volatile fields, after which a ShareReadyRunnable is posted to the UI
 * thread. describeUri builds a metadata map for one URI, and saveToFiles opens a document-creation
 * screen for files under the cache's tools_out folder.
 */
package app.biometric;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.MediaStore;

import app.dalrivik.DalrivikActivity;

import androidx.core.content.FileProvider;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import plugin.MethodChannel;

import java.io.File;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import plugin.MethodChannel.Result;

public final class ShareIntentHandler {
    public final DalrivikActivity activity;
    public MethodChannel channel;
    public volatile InputStream copyStream;
    public Result pendingPick;
    public Result pendingDelete;
    public Result pendingCreate;
    /**
     * saveCallback and pendingFilePath are set together by saveToFiles while a save screen is
     * pending. While saveCallback is non-null, further save requests reply "failed" at once.
     */
    public Result saveCallback;
    public String pendingFilePath;
    public final HashSet createdUris;
    public final AtomicBoolean copyCancelled;
    /**
     * These fields hold the latest pending shares. They are static and volatile so that a write
     * from handleIntent is visible to other threads and instances, and each new share replaces the
     * previous one.
     */
    public static volatile SharedWords sharedText;
    public static volatile SharedFiles sharedFiles;

    public ShareIntentHandler(DalrivikActivity dalrivikActivity) {
        this.activity = dalrivikActivity;
        this.createdUris = new HashSet();
        this.copyCancelled = new AtomicBoolean(false);
    }

    public static boolean isMediaStoreUri(Uri uri) {
        if (Intrinsics.areEqual(uri.getAuthority(), "media")) {
            List<String> pathSegments = uri.getPathSegments();
            Intrinsics.checkNotNullExpressionValue(pathSegments, "getPathSegments(...)");
            if (!Intrinsics.areEqual(CollectionsKt.firstOrNull(pathSegments), "picker")) {
                return true;
            }
        }
        return false;
    }

    public static String newShareId() {
        // Draws eight random bytes, renders each through SwitchFunction(7) and joins them with no
        // separator. The -1 limit means no truncation, so the "..." marker is never added.
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", new SwitchFunction(7));
    }

    public static String getShortcutId(Intent intent) {
        // The shortcut extra is read only on Android 10 and later. A value outside 1 to 64
        // characters, or a failing read, gives null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        try {
            String stringExtra = intent.getStringExtra("android.intent.extra.shortcut.ID");
            boolean valid = false;
            if (stringExtra != null) {
                int length = stringExtra.length();
                if (1 <= length && length < 65) {
                    valid = true;
                }
            }
            if (valid) {
                return stringExtra;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String safeName(String name) {
        if (name == null) {
            name = "file";
        }
        // Replaces path separators, characters reserved in file names and control characters with
        // '_', so "a/b:c.txt" becomes "a_b_c.txt".
        Pattern compile = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1F]");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        String replaceAll = compile.matcher(name).replaceAll("_");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        // Dots and spaces are trimmed from both ends, so ". ." trims to empty and falls back to
        // "file".
        String trimmed = StringsKt.trim(replaceAll, '.', ' ');
        if (trimmed.length() == 0) {
            return "file";
        }
        int length = trimmed.length();
        int maxLength = 120;
        if (120 > length) {
            maxLength = length;
        }
        // Keeps the last 120 characters rather than the first, so the extension survives. A
        // 200-character name keeps characters 80 to 199, and shorter names are kept whole.
        String substring = trimmed.substring(length - maxLength);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        return substring;
    }

    public static ArrayList extractStreamUris(Intent intent) {
        Parcelable parcelable;
        Parcelable streamExtra;
        ArrayList streamList;
        ArrayList arrayList = new ArrayList();
        // SEND_MULTIPLE reads a list from EXTRA_STREAM and keeps only its Uri entries, while other
        // actions read a single Uri. On Android 13 and later the typed overloads are used.
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.SEND_MULTIPLE")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                streamList = intent.getParcelableArrayListExtra("android.intent.extra.STREAM", Parcelable.class);
            } else {
                streamList = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            }
            if (streamList != null) {
                ArrayList arrayList2 = new ArrayList();
                for (Object obj : streamList) {
                    if (obj instanceof Uri) {
                        arrayList2.add(obj);
                    }
                }
                arrayList.addAll(arrayList2);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                streamExtra = intent.getParcelableExtra("android.intent.extra.STREAM", Parcelable.class);
            } else {
                streamExtra = intent.getParcelableExtra("android.intent.extra.STREAM");
            }
            if (streamExtra instanceof Uri) {
                parcelable = (Uri) streamExtra;
            } else {
                parcelable = null;
            }
            if (parcelable != null) {
                arrayList.add(parcelable);
            }
        }
        // ClipData is consulted only when the stream extras gave nothing, and clip items without a
        // URI are skipped. Duplicates are not removed at this stage.
        if (arrayList.isEmpty()) {
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                int itemCount = clipData.getItemCount();
                for (int index = 0; index < itemCount; index++) {
                    Uri uri = clipData.getItemAt(index).getUri();
                    if (uri != null) {
                        arrayList.add(uri);
                    }
                }
            }
        }
        return arrayList;
    }

    public final boolean isForeignContentUri(Uri uri) {
        String authority;
        // Only content URIs that have an authority can count as foreign, so any other scheme
        // returns false.
        if (!Intrinsics.areEqual(uri.getScheme(), "content") || (authority = uri.getAuthority()) == null) {
            return false;
        }
        String packageName = this.activity.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
        // Drops any user info before the last '@' and compares case-insensitively with the package
        // name. With package app.x, the authorities app.x and app.x.open are this app's own, while
        // app.xy and com.other.files are foreign.
        String host = StringsKt.substringAfterLast(authority, '@', authority);
        Locale locale = Locale.ROOT;
        String lowerCase = host.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String lowerCase2 = packageName.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
        return !(lowerCase.equals(lowerCase2) || StringsKt.startsWith(lowerCase, lowerCase2.concat("."), false));
    }

    public final Map describeUri(Uri uri) {
        Uri deleteUri;
        // size stays -1 and name stays null when the query fails, returns no row or lacks the
        // columns. Errors are swallowed, so a map is always built.
        long size = -1;
        Context context = this.activity;
        String name = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor query = contentResolver.query(uri, null, null, null, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        int columnIndex = query.getColumnIndex("_display_name");
                        int columnIndex2 = query.getColumnIndex("_size");
                        name = columnIndex >= 0 ? query.getString(columnIndex) : null;
                        if (columnIndex2 >= 0 && !query.isNull(columnIndex2)) {
                            size = query.getLong(columnIndex2);
                        }
                    }
                } catch (Throwable th) {
                    // Closes the cursor while keeping the original throwable, then rethrows it to
                    // the outer catch, which ignores it.
                    CloseableKt.closeFinally(query, th);
                    throw th;
                }
                query.close();
            }
        } catch (Exception e) {
        }
        Pair[] pairs = new Pair[5];
        pairs[0] = new Pair("uri", uri.toString());
        // The MIME type comes from the resolver separately from the query, so it can be filled in
        // even when the query failed.
        pairs[1] = new Pair("mime", context.getContentResolver().getType(uri));
        pairs[2] = new Pair("name", name);
        pairs[3] = new Pair("size", Long.valueOf(size));
        // deleteUri is set only on Android 10 and later. A MediaStore URI is used as is. A media
        // documents URI is mapped through MediaStore.getMediaUri and kept only if the result is a
        // MediaStore URI. Anything else, or a failed mapping, gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deleteUri = uri;
            if (!isMediaStoreUri(uri)) {
                if (Intrinsics.areEqual(uri.getAuthority(), "com.android.providers.media.documents")) {
                    try {
                        deleteUri = MediaStore.getMediaUri(context, uri);
                        if (deleteUri == null || !isMediaStoreUri(deleteUri)) {
                            deleteUri = null;
                        }
                    } catch (Exception e) {
                        deleteUri = null;
                    }
                } else {
                    deleteUri = null;
                }
            }
        } else {
            deleteUri = null;
        }
        pairs[4] = new Pair("deleteUri", deleteUri != null ? deleteUri.toString() : null);
        return MapsKt.mapOf(pairs);
    }

    public final void handleIntent(Intent intent) {
        String action;
        // A null intent yields a null action, so neither share branch runs.
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        if (Intrinsics.areEqual(action, "android.intent.action.SEND") || Intrinsics.areEqual(action, "android.intent.action.SEND_MULTIPLE")) {
            String type = intent.getType();
            // Intents without a MIME type are ignored.
            if (type == null) {
                return;
            }
            Locale locale = Locale.ROOT;
            // A text/plain SEND becomes a text share only if text or subject is not blank.
            // Otherwise it is tried as a stream, for example a shared .txt file.
            if (Intrinsics.areEqual(action, "android.intent.action.SEND")) {
                // Normalizes the type by dropping parameters after ';', trimming and lowercasing,
                // so "Text/Plain; charset=utf-8" becomes "text/plain".
                String lowerCase = StringsKt.trim((CharSequence) StringsKt.substringBefore(type, ';', type)).toString().toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                if (lowerCase.equals("text/plain")) {
                    String text = null;
                    String subject = null;
                    try {
                        CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.TEXT");
                        if (charSequenceExtra != null) {
                            text = charSequenceExtra.toString();
                        }
                        CharSequence charSequenceExtra2 = intent.getCharSequenceExtra("android.intent.extra.SUBJECT");
                        if (charSequenceExtra2 != null) {
                            subject = charSequenceExtra2.toString();
                        }
                    } catch (Exception e) {
                        // A failing extras read abandons the share completely instead of falling
                        // back to streams.
                        return;
                    }
                    if (text != null && !StringsKt.isBlank(text) || subject != null && !StringsKt.isBlank(subject)) {
                        String shortcutId = getShortcutId(intent);
                        String shareId = newShareId();
                        // Text and subject each pass through HaloHelper.truncateTo8k, and the
                        // record gets a fresh share ID plus the shortcut ID. A text share posts
                        // ShareReadyRunnable with 1, while stream shares post it with 0.
                        sharedText = new SharedWords(shareId, HaloHelper.truncateTo8k(text), HaloHelper.truncateTo8k(subject), null, shortcutId);
                        this.activity.runOnUiThread(new ShareReadyRunnable(this, 1));
                        return;
                    }
                    handleStreamShare(intent, "text/plain");
                    return;
                }
            }
            String lowerCase2 = StringsKt.trim((CharSequence) StringsKt.substringBefore(type, ';', type)).toString().toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
            if (StringsKt.startsWith(lowerCase2, "image/", false) || StringsKt.startsWith(lowerCase2, "video/", false) || StringsKt.startsWith(lowerCase2, "application/", false) || StringsKt.startsWith(lowerCase2, "audio/", false) || StringsKt.startsWith(lowerCase2, "text/", false) || lowerCase2.equals("*/*")) {
                handleStreamShare(intent, type);
            }
        }
    }

    public final void handleStreamShare(final Intent intent, final String mimeType) {
        List shareUris;
        try {
            // Keeps only URIs from other providers, removes duplicates while keeping the first
            // order and then caps the list at 30. Any exception drops the share silently.
            ArrayList streamUris = extractStreamUris(intent);
            ArrayList arrayList = new ArrayList();
            Iterator it = streamUris.iterator();
            while (it.hasNext()) {
                Uri uri = (Uri) it.next();
                if (isForeignContentUri(uri)) {
                    arrayList.add(uri);
                }
            }
            shareUris = CollectionsKt.take(CollectionsKt.distinct(arrayList), 30);
        } catch (Exception e) {
            return;
        }
        // Nothing is published if no URI survives the filter, for example when every URI points
        // back at this app.
        if (shareUris.isEmpty()) {
            return;
        }
        final String shareId = newShareId();
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(shareUris, 10));
        Iterator it2 = shareUris.iterator();
        while (it2.hasNext()) {
            Uri uri2 = (Uri) it2.next();
            // A type containing '*' is not passed on with the file
            arrayList2.add(new Pair(uri2, mimeType.indexOf(42, 0) < 0 ? mimeType : null));
        }
        // Each new stream share replaces the previous sharedFiles record.
        sharedFiles = new SharedFiles(shareId, arrayList2, null, getShortcutId(intent));
        this.activity.runOnUiThread(new ShareReadyRunnable(this, 0));
    }

    public final long freeCacheBytes() {
        try {
            // Returns the free bytes on the file system that holds the cache directory, or -1 if
            // StatFs fails.
            return new StatFs(this.activity.getCacheDir().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return -1L;
        }
    }

    public final Uri uriForToolOutput(String path) {
        try {
            File file = new File(path);
            DalrivikActivity dalrivikActivity = this.activity;
            File outputDir = new File(dalrivikActivity.getCacheDir(), "tools_out");
            // The trailing separator stops a sibling folder such as tools_outX from matching the
            // prefix.
            String outputPrefix = outputDir.getCanonicalPath() + File.separator;
            // Canonical paths resolve ".." and symbolic links, so a path like tools_out/../x is
            // judged by where it really points. Only regular files inside tools_out get a URI,
            // under the authority made of the package name plus ".open".
            String canonicalPath = file.getCanonicalPath();
            Intrinsics.checkNotNullExpressionValue(canonicalPath, "getCanonicalPath(...)");
            return (!StringsKt.startsWith(canonicalPath, outputPrefix, false) || !file.isFile()) ? null : FileProvider.getUriForFile(dalrivikActivity, dalrivikActivity.getPackageName() + ".open", file);
        } catch (Throwable th) {
            // Failures, such as an IOException from getCanonicalPath, are rethrown unchecked
            // through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    public final void saveToFiles(String path, String title, String mimeType, Result callback) {
        File file;
        if (path != null) {
            file = new File(path);
        } else {
            file = null;
        }
        // A missing path, or a path that is not a regular file, replies "failed" at once.
        if (file == null || !file.isFile()) {
            callback.success("failed");
            return;
        }
        String filePath = file.getPath();
        Intrinsics.checkNotNullExpressionValue(filePath, "getPath(...)");
        // Proceeds only for files inside tools_out and only when no save is pending. Otherwise the
        // caller gets "failed".
        if (uriForToolOutput(filePath) != null && this.saveCallback == null) {
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
            intent.setType(mimeType);
            // The suggested name is cleaned by safeName and falls back to the file's own name when
            // no title is given.
            intent.putExtra("android.intent.extra.TITLE", safeName(title == null ? file.getName() : title));
            try {
                // The callback and path are stored before the launch. If launching throws, they
                // are cleared so later saves are not blocked, and "failed" is sent.
                this.saveCallback = callback;
                this.pendingFilePath = file.getPath();
                this.activity.startActivityForResult(intent, 7323);
            } catch (Exception e) {
                this.saveCallback = null;
                this.pendingFilePath = null;
                callback.success("failed");
            }
        } else {
            callback.success("failed");
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
