/*
 * Names the default wallpaper and the three theme preview images (horizontal gallery, list with
 * images, mini cards) as static int constants in a holder that only carries them.
 */
package app;

import roboto.newsreader.R;

/** Readable names of the app's drawable resource ids. */
public final class DrawableIds {
    public static final int default_wallpaper = R.drawable.default_wallpaper;
    public static final int preview_horizontal_gallery = R.drawable.preview_horizontal_gallery;
    public static final int preview_list_with_images = R.drawable.preview_list_with_images;
    public static final int preview_mini_cards = R.drawable.preview_mini_cards;

    private DrawableIds() {
    }
}
