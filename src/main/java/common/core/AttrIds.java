/*
 * Re-exports three theme attribute ids from the news reader's R class as constants; the private
 * constructor keeps the class from being instantiated.
 */
package common.core;

import roboto.newsreader.R;

/** Readable names of the theme attributes that ColorTheme resolves. */
public final class AttrIds {
    public static final int colorPrimary = R.attr.colorPrimary;
    public static final int colorPrimaryDark = R.attr.colorPrimaryDark;
    public static final int colorAccent = R.attr.colorAccent;

    private AttrIds() {
    }
}
