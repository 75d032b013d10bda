/*
 * Starts MainActivity through Robolectric as the launcher would, then reads the newest dialog. It
 * prints the dialog's title, message and the WebView's URL, checks the setup title and first-run
 * text, confirms that Back leaves the non-cancelable dialog open, and that the negative button
 * finishes the activity.
 */
package ph.zenravo.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app started from its launcher intent with no saved server URL. Also the README's
 * start command, which prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTheServerDialogThatOnlyExitCloses() {
        // The intent is resolved from the package manager for the app's own package, as a launcher
        // would obtain it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ph.zenravo.pos");
        // setup() drives create, start and resume and makes the activity visible, so the dialog is
        // already showing when it is read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence title = shadowOf(dialog).getTitle();
        TextView message = dialog.findViewById(R.id.server_url_message);
        System.out.println("Screen: dialog \"" + title + "\", message \"" + message.getText()
                + "\", WebView URL " + activity.binding.webView.getUrl());

        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.server_setup_title), title.toString());
        assertEquals(activity.getString(R.string.server_first_run_message), message.getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Back on a non-cancelable dialog does nothing, so it must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Clicking the negative button must finish the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
