/*
 * Names the gallery card width and the list item and mini card margins as static int dimension
 * ids; the class cannot be instantiated from outside.
 */
package app.core;

import roboto.newsreader.R;

/** Readable names of the app's dimension resource ids. */
public final class DimenIds {
    public static final int galleryCardWidth = R.dimen.gallery_card_width;
    public static final int listItemMargin = R.dimen.list_item_margin;
    public static final int miniCardMargin = R.dimen.mini_card_margin;

    private DimenIds() {
    }
}
