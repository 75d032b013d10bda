// Stand-in for AndroidX FileProvider.getUriForFile, with the app's cache and files directories as
// the two roots ("cache" and "files"): content://<authority>/<root>/<path inside the root>.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class FileProvider {
    private FileProvider() {
    }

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
}
