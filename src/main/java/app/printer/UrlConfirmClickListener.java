/*
 * Turns the address typed in the dialog into a normalized http or https URL when the positive
 * button is clicked. DialogShowListener installs this listener and also triggers it from the
 * keyboard Done action. url stays null through each failed step, and a null url at the end shows
 * the field error instead of closing the dialog.
 */
package app.printer;

import android.net.Uri;
import android.text.Editable;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import inputs.InputHolder;

import appcompat.PrinterDialog;

import app.pos.UrlChangeHandler;
import app.url.UrlPatterns;

import java.util.Locale;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import ph.zenravo.pos.MainActivity;

/**
 * Clique do botão positivo do diálogo de endereço.
 *
 * <p>Normaliza o texto digitado em uma URL {@code http}/{@code https} (esquema padrão
 * {@code http://}, barras repetidas no caminho reduzidas e barra final garantida). Se válida,
 * fecha o diálogo e repassa a URL ao callback; senão, mostra o erro no campo.
 */
public final class UrlConfirmClickListener implements View.OnClickListener {

    /** Campo de texto ({@code input}) e seu layout ({@code layout}). */
    public final InputHolder inputs;

    public final MainActivity activity;

    public final PrinterDialog dialog;

    public final UrlChangeHandler callback;

    public UrlConfirmClickListener(InputHolder inputs, MainActivity activity, PrinterDialog dialog, UrlChangeHandler callback) {
        this.inputs = inputs;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        Regex duplicateSlashes = UrlPatterns.duplicateSlashes;
        Editable text = ((TextInputEditText) this.inputs.input).getText();
        String raw = text != null ? text.toString() : null;
        // A null editor text is treated as empty, and an empty trimmed text is rejected without
        // any parsing.
        String trimmed = StringsKt.trim(raw == null ? "" : raw).toString();
        String url = null;
        if (trimmed.length() != 0) {
            String withScheme = !StringsKt.contains(trimmed, "://", false) ? "http://".concat(trimmed) : trimmed;
            Uri parse;
            try {
                parse = Uri.parse(withScheme);
            } catch (Exception e) {
                // A parse exception is handled the same way as an invalid address.
                parse = null;
            }
            if (parse != null) {
                String scheme = parse.getScheme();
                if (scheme != null) {
                    Locale locale = Locale.US;
                    // The scheme is lowercased with Locale.US before the check, so "HTTPS" is
                    // accepted and written back as "https".
                    String lowerScheme = scheme.toLowerCase(locale);
                    if (lowerScheme.equals("http") || lowerScheme.equals("https")) {
                        String host = parse.getHost();
                        if (host != null && !StringsKt.isBlank(host)) {
                            String path = parse.getPath();
                            if (path == null) {
                                path = "/";
                            }
                            // Each match of UrlPatterns.duplicateSlashes becomes a single slash,
                            // and a blank result falls back to "/".
                            String normalizedPath = duplicateSlashes.replace(path, "/");
                            if (StringsKt.isBlank(normalizedPath)) {
                                normalizedPath = "/";
                            }
                            if (!normalizedPath.endsWith("/")) {
                                normalizedPath = normalizedPath.concat("/");
                            }
                            String authority = parse.getAuthority();
                            if (authority == null) {
                                authority = host;
                            }
                            url = lowerScheme + "://" + authority + normalizedPath;
                        }
                    }
                }
            }
        }
        TextInputLayout layout = (TextInputLayout) this.inputs.layout;
        if (url == null) {
            layout.setError(this.activity.getString(2131755250));
        } else {
            layout.setError(null);
            // The dialog is dismissed before the callback receives the URL.
            this.dialog.dismiss();
            this.callback.invoke(url);
        }
    }
}
