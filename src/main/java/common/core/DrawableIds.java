/*
 * Re-exports the card preview and default wallpaper drawable ids from the R class as constants.
 */
package common.core;

import roboto.newsreader.R;

/** Readable names of the app's drawable resource ids. */
public final class DrawableIds {
    public static final int beautifulCardsPreview = R.drawable.beautiful_cards_preview;
    public static final int defaultWallpaper = R.drawable.default_wallpaper;

    private DrawableIds() {
    }
}
