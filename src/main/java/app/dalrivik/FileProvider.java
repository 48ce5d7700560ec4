package app.dalrivik;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The app's own file provider (authority package + ".open"): hands out content uris for files
 * under the cache directory, readable by the apps the uri is granted to.
 */
public final class FileProvider extends ContentProvider {

    /** content://authority/cache/relative-path, for a file under the cache directory. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String root = context.getCacheDir().getCanonicalPath() + File.separator;
            String path = file.getCanonicalPath();
            if (!path.startsWith(root)) {
                throw new IllegalArgumentException("not under the cache directory: " + path);
            }
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath("/cache/" + Uri.encode(path.substring(root.length()), "/")).build();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        try {
            File root = getContext().getCacheDir().getCanonicalFile();
            if (path != null && path.startsWith("/cache/")) {
                File file = new File(root, path.substring("/cache/".length())).getCanonicalFile();
                if (file.getPath().startsWith(root.getPath() + File.separator)) {
                    return file;
                }
            }
        } catch (IOException e) {
        }
        throw new FileNotFoundException(String.valueOf(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_size"});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        try {
            return DalrivikActivity.mimeTypeOf(fileFor(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
