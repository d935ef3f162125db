/*
 * Collects the colour ids for the image list background and font, the seek bar tint, the switch
 * off state, the toolbar title and the two tab states as static int constants, in a holder with a
 * private constructor.
 */
package app;

import roboto.newsreader.R;

/** Readable names of the app's colour resource ids. */
public final class ColorIds {
    public static final int list_with_images_background = R.color.list_with_images_background;
    public static final int list_with_images_font = R.color.list_with_images_font;
    public static final int seek_bar_tint = R.color.seek_bar_tint;
    public static final int switch_off = R.color.switch_off;
    public static final int toolbar_title_text = R.color.toolbar_title_text;
    public static final int tabSelected = R.color.tab_selected;
    public static final int tabUnselected = R.color.tab_unselected;

    private ColorIds() {
    }
}
