/*
 * Names the confirm and share dialogs, the share item row, the theme grid item and the themes
 * preview fragment layouts as static int constants in a holder with a private constructor.
 */
package app.core;

import roboto.newsreader.R;

/** Readable names of the app's layout resource ids. */
public final class LayoutIds {
    public static final int CONFIRM_DIALOG = R.layout.dialog_confirm;
    public static final int SHARE_DIALOG = R.layout.dialog_share;
    public static final int SHARE_ITEM = R.layout.item_share;
    public static final int themeGridItem = R.layout.item_theme_grid;
    public static final int themesPreview = R.layout.fragment_themes_preview;

    private LayoutIds() {
    }
}
