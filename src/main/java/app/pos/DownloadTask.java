/*
 * Enqueues a system DownloadManager download for a URL handed over by the web view, then shows a
 * success or failure toast. The file name comes from Content-Disposition, else from URLUtil's
 * guess or the pos-download default, and in every case goes through ensureExtension with the MIME
 * type. The request carries the MIME type, the user agent and the WebView cookies for that URL.
 * Any exception while building or enqueueing is swallowed and reported only through the failure
 * toast.
 */
package app.pos;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import app.files.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import ph.zenravo.pos.MainActivity;

public final class DownloadTask implements Function0 {
    public final MainActivity activity;
    public final String url;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;

    public DownloadTask(MainActivity activity, String url, String userAgent, String contentDisposition, String mimeType) {
        this.activity = activity;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        String url = this.url;
        String userAgent = this.userAgent;
        String contentDisposition = this.contentDisposition;
        String mimeType = this.mimeType;
        // These checks throw before the try block, so a null activity or URL is not turned into a
        // failure toast.
        Intrinsics.checkNotNullParameter(mainActivity, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        // Stays null unless enqueue returns an id, and that decides which toast is shown below.
        Long downloadId = null;
        try {
            String dispositionName = FileUtils.fileNameFromContentDisposition(contentDisposition);
            String fileName;
            if (dispositionName != null) {
                fileName = FileUtils.ensureExtension(dispositionName, mimeType);
            } else {
                String guessedName = null;
                try {
                    guessedName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                } catch (Exception ignored) {
                    // falls back to the default name below
                }
                // If guessing throws, null is passed on together with the pos-download fallback
                // name.
                fileName = FileUtils.ensureExtension(FileUtils.sanitizeFileName(guessedName, "pos-download"), mimeType);
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (mimeType != null && !StringsKt.isBlank(mimeType)) {
                request.setMimeType(mimeType);
            }
            if (userAgent != null && !StringsKt.isBlank(userAgent)) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            // Cookies come from the WebView's cookie store, so the download is sent with the same
            // session as the loaded page.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                request.addRequestHeader("Cookie", cookie);
            }
            request.setTitle(fileName);
            request.setDescription("Sample Till download");
            request.setNotificationVisibility(1);
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(false);
            if (Build.VERSION.SDK_INT >= 29) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            } else if (platform.PermissionUtils.checkPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            } else {
                request.setDestinationInExternalFilesDir(mainActivity, Environment.DIRECTORY_DOWNLOADS, fileName);
            }
            Object systemService = mainActivity.getSystemService(DownloadManager.class);
            DownloadManager downloadManager = (DownloadManager) systemService;
            // A missing DownloadManager service leaves the id null, which also shows the failure
            // toast.
            downloadId = downloadManager != null
                    ? Long.valueOf(downloadManager.enqueue(request))
                    : null;
        } catch (Exception ignored) {
            // reported through the failure toast below
        }
        mainActivity.showToastResource(
                downloadId != null ? 2131755074 : 2131755072
        );
        return Unit.INSTANCE;
    }
}
