/*
 * Static helpers for 42-column receipt text, theme color lookup and luminance, first-match reads
 * from JSON objects, grouping animators, and writing a byte array into the device's Downloads
 * area. centerText, padLine and dashLine share the 42-character width, so receipt lines align. The
 * helpers keep no state of their own; isDarkColor only writes into the per-thread scratch array
 * from ColorUtils.
 */
package app.util;

import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

import app.files.FileUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Locale;

import atomic.Anchor;
import atomic.Sentinel;
import atomic.Waiter;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ViewUtils {
    /**
     * Truncates to 42 characters, then pads on the left with half the leftover width, rounding
     * down: "TOTAL" gets (42 - 5) / 2 = 18 spaces. No right padding is added.
     */
    public static String centerText(String str) {
        String receiptLine = StringsKt.take(str, 42);
        int l2 = (42 - receiptLine.length()) / 2;
        if (l2 < 0) {
            l2 = 0;
        }
        return StringsKt.repeat(" ", l2) + receiptLine;
    }

    public static String dashLine() {
        return StringsKt.repeat("-", 42);
    }

    /**
     * Searches each direct child's subtree in order and returns the first match; the view itself
     * is never checked, and a non-group returns null.
     */
    public static android.view.View findChildViewById(android.view.View view, int id) {
        if (!(view instanceof android.view.ViewGroup)) {
            return null;
        }
        android.view.ViewGroup viewGroup = (android.view.ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            android.view.View findViewById = viewGroup.getChildAt(i).findViewById(id);
            if (findViewById != null) {
                return findViewById;
            }
        }
        return null;
    }

    /**
     * An attribute that points to a color resource is read through ContextCompat; an inline color
     * is taken from the TypedValue data. An unresolved attribute gives defaultColor.
     */
    public static int resolveColorAttr(android.content.Context context, int attr, int defaultColor) {
        Integer num;
        android.util.TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue != null) {
            int resourceId = typedValue.resourceId;
            num = resourceId != 0 ? ContextCompat.getColor(context, resourceId) : typedValue.data;
        } else {
            num = null;
        }
        return num != null ? num : defaultColor;
    }

    public static int resolveViewColor(android.view.View view, int attr) {
        android.content.Context context = view.getContext();
        // Same lookup as resolveColorAttr, but an unresolved attribute throws, naming the view's
        // class.
        android.util.TypedValue typedValue = MaterialAttributes.resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
        int resourceId = typedValue.resourceId;
        return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : typedValue.data;
    }

    /**
     * Returns true when the relative luminance Y exceeds 0.5: opaque white gives Y = 100, so true;
     * opaque black gives 0, so false. The value 0 returns false without computing, and alpha is
     * otherwise ignored.
     */
    public static boolean isDarkColor(int color) {
        if (color != 0) {
            ThreadLocal threadLocal = ColorUtils.TEMP_ARRAY;
            // Reuses the per-thread array from ColorUtils, so the X and Z values written below
            // stay behind in it.
            double[] xyz = (double[]) threadLocal.get();
            if (xyz == null) {
                xyz = new double[3];
                threadLocal.set(xyz);
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            // sRGB to linear, then to XYZ; Y is the relative luminance
            double redLinear = red / 255.0d;
            redLinear = redLinear < 0.04045d ? redLinear / 12.92d : Math.pow((redLinear + 0.055d) / 1.055d, 2.4d);
            double greenLinear = green / 255.0d;
            greenLinear = greenLinear < 0.04045d ? greenLinear / 12.92d : Math.pow((greenLinear + 0.055d) / 1.055d, 2.4d);
            double blueLinear = blue / 255.0d;
            blueLinear = blueLinear < 0.04045d ? blueLinear / 12.92d : Math.pow((blueLinear + 0.055d) / 1.055d, 2.4d);
            xyz[0] = (0.1805d * blueLinear + (0.3576d * greenLinear + 0.4124d * redLinear)) * 100.0d;
            double luminance = (0.0722d * blueLinear + (0.7152d * greenLinear + 0.2126d * redLinear)) * 100.0d;
            xyz[1] = luminance;
            xyz[2] = (blueLinear * 0.9505d + (greenLinear * 0.1192d + redLinear * 0.0193d)) * 100.0d;
            return luminance / 100.0d > 0.5d;
        }
        return false;
    }

    /**
     * Scales the overlay's alpha by amount and composites it over base: an opaque overlay with
     * amount 0.2 gets alpha round(255 × 0.2) = 51.
     */
    public static int blendColor(int base, int overlay, float amount) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * amount)), base);
    }

    /**
     * Builds one 42-column line with the right text flush right: "Coffee" and "P120.00" give 6 +
     * 29 spaces + 7 = 42. Left text is cut to 41 minus the right text's length, keeping at least
     * one space; a right text of 41 or more characters keeps one left character and overflows the
     * width.
     */
    public static String padLine(String left, String right) {
        int max = 41 - right.length();
        if (max < 1) {
            max = 1;
        }
        String left_slice = left.length() > max ? StringsKt.take(left, max) : left;
        int gap_len = 42 - left_slice.length() - right.length();
        String gap_str = StringsKt.repeat(" ", gap_len < 1 ? 1 : gap_len);
        return left_slice + gap_str + right;
    }

    public static String formatAmount(double amount) {
        // Locale.US keeps a dot as decimal separator whatever the device locale, so 12.5 becomes
        // "P12.50".
        return String.format(Locale.US, "P%.2f", amount);
    }

    /**
     * Tries keys in order and returns the first present, non-null value that reads as a number;
     * values that do not parse give NaN and are skipped.
     */
    public static Double getFirstDouble(org.json.JSONObject json, java.lang.String... keys) {
        for (String key : keys) {
            if (json.has(key) && !json.isNull(key)) {
                double optDouble = json.optDouble(key, Double.NaN);
                if (!Double.isNaN(optDouble)) {
                    return optDouble;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first present, non-null value that is not blank. Returns null when none
     * does.
     */
    public static String getFirstString(org.json.JSONObject json, java.lang.String... keys) {
        for (String key : keys) {
            if (json.has(key) && !json.isNull(key)) {
                // optString also returns the text form of non-string values such as numbers.
                String optString = json.optString(key, "");
                Intrinsics.checkNotNull(optString);
                if (!StringsKt.isBlank(optString)) {
                    return optString;
                }
            }
        }
        return null;
    }

    /**
     * Runs all animators together, with a placeholder ValueAnimator inserted at index 0 whose
     * duration is the largest start delay plus duration among them: 100 + 300 and 0 + 500 give 500
     * ms. The insertion modifies the caller's list.
     */
    public static void playSequentially(android.animation.AnimatorSet animatorSet, ArrayList<android.animation.Animator> arrayList) {
        int size = arrayList.size();
        long totalDuration = 0L;
        for (int i = 0; i < size; i++) {
            android.animation.Animator animator = arrayList.get(i);
            long startDelay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }
        // an empty animator spanning the longest child keeps the set running that long
        android.animation.ValueAnimator ofInt = android.animation.ValueAnimator.ofInt(0, 0);
        ofInt.setDuration(totalDuration);
        arrayList.add(0, ofInt);
        animatorSet.playTogether(arrayList);
    }

    public static android.net.Uri saveDownload(android.content.Context context, String fileName, String mimeType, byte[] data) throws java.io.IOException, IllegalAccessException, InvocationTargetException {
        // A blank MIME type becomes application/octet-stream; a name without a dot gets an
        // extension from FileUtils for that type.
        String safeMimeType = StringsKt.isBlank(mimeType) ? null : mimeType;
        if (safeMimeType == null) {
            safeMimeType = "application/octet-stream";
        }
        String sanitizedName = FileUtils.sanitizeFileName(fileName, "pos-download");
        if (StringsKt.indexOf(sanitizedName, '.', 0, false) < 0) {
            String extension = FileUtils.extensionForMimeType(safeMimeType);
            sanitizedName = sanitizedName + "." + extension;
        }
        // On API 29+ the file is inserted into MediaStore Downloads marked pending, written, then
        // marked not pending, so other apps see it only once the write is done. If the insert
        // returns null, the file-path route below is used instead.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            android.content.ContentValues contentValues = new android.content.ContentValues();
            contentValues.put("_display_name", sanitizedName);
            contentValues.put("mime_type", safeMimeType);
            contentValues.put("is_pending", 1);
            android.content.ContentResolver resolver = context.getContentResolver();
            android.net.Uri contentUri = resolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            if (contentUri != null) {
                java.io.OutputStream outputStream = resolver.openOutputStream(contentUri);
                if (outputStream != null) {
                    try {
                        outputStream.write(data);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(outputStream, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(outputStream, null);
                }
                contentValues.clear();
                contentValues.put("is_pending", 0);
                resolver.update(contentUri, contentValues, null, null);
                return contentUri;
            }
        }
        Intrinsics.checkNotNullParameter(context, "context");
        // The public Download folder needs API 29+ or granted write permission (0 is
        // PERMISSION_GRANTED); otherwise the app's own external folder is used, or internal files
        // when that is unavailable.
        boolean no_root = android.os.Build.VERSION.SDK_INT >= 29 || platform.PermissionUtils.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        java.io.File downloadDir = no_root ? android.os.Environment.getExternalStoragePublicDirectory("Download") : context.getExternalFilesDir("Download");
        if (downloadDir == null) {
            downloadDir = context.getFilesDir();
        }
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        java.io.File targetFile = new java.io.File(downloadDir, sanitizedName);
        // An existing file with the same name is overwritten.
        java.io.FileOutputStream fileOutputStream = new java.io.FileOutputStream(targetFile);
        try {
            fileOutputStream.write(data);
        } catch (Throwable th) {
            CloseableKt.closeFinally(fileOutputStream, th);
            throw th;
        }
        CloseableKt.closeFinally(fileOutputStream, null);
        // Only files in the public folder are handed to the media scanner.
        if (android.os.Build.VERSION.SDK_INT >= 29 || platform.PermissionUtils.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            android.media.MediaScannerConnection.scanFile(context, new String[]{targetFile.getAbsolutePath()}, new String[]{safeMimeType}, null);
        }
        return android.net.Uri.fromFile(targetFile);
    }

    public abstract boolean canHandle(Anchor future, Sentinel listener);

    public abstract boolean handle(Anchor future, Object expected, Object update);

    public abstract boolean handleWith(Anchor future, Waiter expected, Waiter update);

    public abstract void onSwap(Waiter waiter, Waiter next);

    public abstract void onThread(Waiter waiter, Thread thread);
}
