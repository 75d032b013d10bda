// Stand-in for AndroidX FileProvider, with the app's cache and files directories as the two roots
// ("cache" and "files"): getUriForFile gives content://<authority>/<root>/<path inside the root>,
// and the provider serves those URIs (open, type, display name and size) through a ContentResolver.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class FileProvider extends ContentProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        String[] names = {"cache", "files"};
        File[] roots = {context.getCacheDir(), context.getFilesDir()};
        for (int i = 0; i < roots.length; i++) {
            String rootPath;
            try {
                rootPath = roots[i].getCanonicalPath();
            } catch (IOException e) {
                continue;
            }
            if (path.startsWith(rootPath + "/")) {
                String inside = path.substring(rootPath.length() + 1);
                return new Uri.Builder()
                        .scheme("content")
                        .authority(authority)
                        .encodedPath(Uri.encode(names[i]) + "/" + Uri.encode(inside, "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    /** The file inside one of the two roots that a URI from getUriForFile names. */
    private File getFileForUri(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2) {
            String[] names = {"cache", "files"};
            File[] roots = {getContext().getCacheDir(), getContext().getFilesDir()};
            for (int i = 0; i < roots.length; i++) {
                if (!names[i].equals(segments.get(0))) {
                    continue;
                }
                try {
                    String rootPath = roots[i].getCanonicalPath();
                    File file = new File(rootPath, String.join("/", segments.subList(1, segments.size())))
                            .getCanonicalFile();
                    if (file.getPath().startsWith(rootPath + "/")) {
                        return file;
                    }
                } catch (IOException e) {
                    break;
                }
            }
        }
        // An unknown root or a path outside its root gives FileNotFoundException here, where
        // AndroidX throws IllegalArgumentException or SecurityException.
        throw new FileNotFoundException("No file served for " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFileForUri(uri);
        } catch (FileNotFoundException e) {
            // AndroidX lets the lookup exception escape from query rather than returning null.
            return null;
        }
        String[] columns = projection != null ? projection
                : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (String column : columns) {
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                row.add(file.getName());
            } else if (OpenableColumns.SIZE.equals(column)) {
                row.add(file.length());
            } else {
                // Unknown columns get a null cell here, while AndroidX drops them from the cursor.
                row.add(null);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // AndroidX deletes the file and returns 1 or 0, but this stub always throws.
        throw new UnsupportedOperationException("No external deletes");
    }
}
