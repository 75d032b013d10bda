/*
 * Declares the application class, which adds nothing to the Android Application base.
 */
package ph.zenravo.pos;

import android.app.Application;

public final class PosApplication extends Application {}
