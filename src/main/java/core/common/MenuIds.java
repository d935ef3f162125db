/*
 * Re-exports the main menu resource id as a constant.
 */
package core.common;

import roboto.newsreader.R;

/** Readable names of the app's menu resource ids. */
public final class MenuIds {
    public static final int mainMenu = R.menu.main;

    private MenuIds() {
    }
}
