// Stand-in for AppCompat AlertController.AlertParams: what a DialogBuilder collects for its dialog.
package appcompat;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Unlike AppCompat's AlertParams, this has no icon, item list or cancelable flag.
 */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public DialogInterface.OnCancelListener onCancelListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
