/*
 * Holds the theme tabs array id as a named constant in a holder that cannot be instantiated.
 */
package app.core;

import roboto.newsreader.R;

/** Readable names of the app's array resource ids. */
public final class ArrayIds {
    public static final int themeTabs = R.array.theme_tabs;

    private ArrayIds() {
    }
}
