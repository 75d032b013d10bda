// Stand-in for AndroidX WebViewFeature. Only the framework WebView is here, without AndroidX's
// support-library glue, so the features it would add (document-start scripts) are not supported.
package androidx.webkit;

public final class WebViewFeature {
    public static final String DOCUMENT_START_SCRIPT = "DOCUMENT_START_SCRIPT";

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        if (!DOCUMENT_START_SCRIPT.equals(feature)) {
            throw new IllegalArgumentException("Unknown feature " + feature);
        }
        return false;
    }
}
