/*
 * Re-exports the default background style and default font colour ids as constants of a class that
 * cannot be instantiated.
 */
package common.core;

import roboto.newsreader.R;

/** Readable names of the app's colour resource ids. */
public final class ColorIds {
    public static final int defaultBackgroundStyleColor = R.color.default_background_style_color;
    public static final int defaultFontColor = R.color.default_font_color;

    private ColorIds() {
    }
}
