/*
 * Names the dialog icon, label, message and buttons, the pager and tabs, and the theme name,
 * preview image, grid, list and recycler views as static int constants.
 */
package app.core;

import roboto.newsreader.R;

/** Readable names of the app's view resource ids. */
public final class ViewIds {
    public static final int ICON = R.id.icon;
    public static final int LABEL = R.id.label;
    public static final int MESSAGE = R.id.message;
    public static final int NEGATIVE_BUTTON = R.id.negative_button;
    public static final int POSITIVE_BUTTON = R.id.positive_button;
    /**
     * The same jazzy_pager id that app.ViewIds calls viewPager; tabs below matches its tabLayout.
     */
    public static final int pager = R.id.jazzy_pager;
    public static final int tabs = R.id.tabs;
    public static final int themeName = R.id.theme_name;
    public static final int themePreviewImage = R.id.theme_preview_image;
    public static final int themesGrid = R.id.themes_grid;
    public static final int themesList = R.id.themes_list;
    public static final int themesRecycler = R.id.recycler_view;

    private ViewIds() {
    }
}
