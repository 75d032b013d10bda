package app.files;

import android.webkit.MimeTypeMap;

import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class FileUtils {
    /** Characters not allowed in a file name: path separators, reserved ones and controls. */
    public static final Regex pattern = new Regex("[\\\\/:*?\"<>|\\x00-\\x1f\\x7f]");

    /**
     * Replaces each character not allowed in a file name with '_' and trims spaces and dots from
     * both ends. A null name, or one left blank, gives fallback.
     */
    public static String sanitizeFileName(String name, String fallback) {
        if (name == null) {
            return fallback;
        }
        String cleaned = pattern.replace(name, "_");
        int start = 0;
        int end = cleaned.length();
        while (start < end && (cleaned.charAt(start) == '.' || Character.isWhitespace(cleaned.charAt(start)))) {
            start++;
        }
        while (end > start && (cleaned.charAt(end - 1) == '.' || Character.isWhitespace(cleaned.charAt(end - 1)))) {
            end--;
        }
        cleaned = cleaned.substring(start, end);
        if (StringsKt.isBlank(cleaned)) {
            return fallback;
        }
        return cleaned;
    }

    /**
     * The file name of a Content-Disposition header: filename* (RFC 5987, e.g.
     * UTF-8''na%C3%AFve.txt) first, then filename, sanitized. Null when there is none.
     */
    public static String fileNameFromContentDisposition(String header) {
        if (header == null || StringsKt.isBlank(header)) {
            return null;
        }
        Matcher extended = Pattern.compile("filename\\*\\s*=\\s*\"?([^;\"]+)\"?", Pattern.CASE_INSENSITIVE).matcher(header);
        if (extended.find()) {
            String value = extended.group(1).trim();
            int quote = value.indexOf('\'');
            int second = quote >= 0 ? value.indexOf('\'', quote + 1) : -1;
            if (second > quote) {
                String charset = quote > 0 ? value.substring(0, quote) : "UTF-8";
                String encoded = value.substring(second + 1);
                String decoded;
                try {
                    // URLDecoder would read '+' as a space; in RFC 5987 it is itself
                    decoded = URLDecoder.decode(encoded.replace("+", "%2B"), charset);
                } catch (Exception e) {
                    decoded = null;
                }
                String name = sanitizeFileName(decoded, null);
                if (name != null) {
                    return name;
                }
            }
        }
        Matcher plain = Pattern.compile("(?:^|;)\\s*filename\\s*=\\s*(\"((?:\\\\.|[^\"\\\\])*)\"|[^;]*)", Pattern.CASE_INSENSITIVE).matcher(header);
        if (plain.find()) {
            String value = plain.group(2) != null ? plain.group(2).replaceAll("\\\\(.)", "$1") : plain.group(1).trim();
            return sanitizeFileName(value, null);
        }
        return null;
    }

    /** Adds the extension of mimeType when name has no dot. */
    public static String ensureExtension(String name, String mimeType) {
        if (name.indexOf('.') >= 0) {
            return name;
        }
        return name + "." + extensionForMimeType(mimeType);
    }

    /** The extension MimeTypeMap knows for mimeType (parameters ignored), else "bin". */
    public static String extensionForMimeType(String mimeType) {
        if (mimeType == null || StringsKt.isBlank(mimeType)) {
            return "bin";
        }
        String type = mimeType;
        int semicolon = type.indexOf(';');
        if (semicolon >= 0) {
            type = type.substring(0, semicolon);
        }
        type = type.trim().toLowerCase(Locale.ROOT);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension == null || StringsKt.isBlank(extension)) {
            return "bin";
        }
        return extension;
    }
}
