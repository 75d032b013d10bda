package app.url;

import android.net.Uri;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class UrlPatterns {
    /** Two or more slashes in a row, collapsed to one in a URL path. */
    public static final Regex duplicateSlashes = new Regex("/{2,}");

    /**
     * True when both URLs parse to the same non-blank host, ignoring case. A null or unparsable
     * URL gives false.
     */
    public static boolean matchesHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host;
        String baseHost;
        try {
            host = Uri.parse(url).getHost();
            baseHost = Uri.parse(baseUrl).getHost();
        } catch (Exception e) {
            return false;
        }
        if (host == null || baseHost == null || StringsKt.isBlank(host)) {
            return false;
        }
        return StringsKt.equals(host, baseHost, true);
    }
}
