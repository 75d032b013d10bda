package app.pos;

import android.os.Build;
import android.webkit.DownloadListener;

import org.json.JSONObject;

import app.files.FileUtils;
import app.tasks.DataUrlRunnable;
import app.ui.settings.WebViewHolder;
import kotlin.text.StringsKt;
import ph.zenravo.pos.MainActivity;

/**
 * Handles downloads started inside the WebView.
 *
 * Covers three kinds of URL:
 *   blob:   → a blob: URL can only be fetched inside the page, so we run a
 *             JS fetch() in the page and save the base64 result back via a
 *             bridge call.
 *   data:   → handed to {@link DataUrlRunnable} on the executor.
 *   other   → {@link DownloadTask}. On API 28 and below WRITE_EXTERNAL_STORAGE
 *             is requested first when it has not been granted yet.
 */
public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(
        final String url,
        final String userAgent,
        final String contentDisposition,
        final String mimeType,
        final long contentLength
    ) {
        final MainActivity a = activity;
        if (StringsKt.startsWith(url, "blob:", false)) {
            String rawName = FileUtils.fileNameFromContentDisposition(contentDisposition);
            String rawFileName =
                rawName != null
                    ? rawName
                    : "pos-download-" + System.currentTimeMillis() + "." + FileUtils.extensionForMimeType(mimeType);
            final String fileName = rawFileName;
            String mime = mimeType != null ? mimeType : "application/octet-stream";
            final String javascript = StringsKt.trimIndent(
                "\n            (function() {\n              var url = " + JSONObject.quote(url) + ";\n              fetch(url).then(function(response) {\n                return response.blob();\n              }).then(function(blob) {\n                var reader = new FileReader();\n                reader.onloadend = function() {\n                  var result = String(reader.result || '');\n                  var comma = result.indexOf(',');\n                  var data = comma >= 0 ? result.substring(comma + 1) : '';\n                  AndroidApp.saveBase64(\n                    data,\n                    " + JSONObject.quote(mime) + ",\n                    " + JSONObject.quote(fileName) + "\n                  );\n                };\n                reader.readAsDataURL(blob);\n              }).catch(function(error) {\n                AndroidApp.showToast('Download failed: ' + error);\n              });\n            })();\n        "
            );
            WebViewHolder holder = a.binding;
            holder.webView.evaluateJavascript(javascript, null);
            a.showToastResource(2131755074);
        } else if (StringsKt.startsWith(url, "data:", false)) {
            a.executor.execute(new DataUrlRunnable(a, url, mimeType, 1));
        } else {
            final DownloadTask downloadTask = new DownloadTask(a, url, userAgent, contentDisposition, mimeType);
            if (Build.VERSION.SDK_INT > 28 || platform.PermissionUtils.checkPermission(a, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                downloadTask.invoke();
            } else {
                a.pendingDownloadGranted = downloadTask;
                a.pendingDownloadDenied = downloadTask;
                a.storagePermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
    }
}
