/*
 * Re-exports the action bar overlay and dialog background drawable ids from the R class as
 * constants.
 */
package core.common;

import roboto.newsreader.R;

/** Readable names of the app's drawable resource ids. */
public final class DrawableIds {
    public static final int actionBarOverlay = R.drawable.action_bar_overlay;
    public static final int dialogBackground = R.drawable.dialog_background;

    private DrawableIds() {
    }
}
