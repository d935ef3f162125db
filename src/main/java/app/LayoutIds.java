/*
 * Maps the colour picker, exit and share dialogs, the three theme row layouts, the tabbed
 * categories and pager fragments, the theme entry and the web page to named int constants in one
 * holder.
 */
package app;

import roboto.newsreader.R;

/** Readable names of the app's layout resource ids. */
public final class LayoutIds {
    public static final int colorPicker = R.layout.dialog_color_picker;
    public static final int exitDialog = R.layout.dialog_exit_app;
    public static final int row_horizontal_gallery = R.layout.row_horizontal_gallery;
    public static final int row_list_with_images = R.layout.row_list_with_images;
    public static final int row_mini_cards = R.layout.row_mini_cards;
    /**
     * Named shareDialog, but bound to the dialog_refer_friends layout.
     */
    public static final int shareDialog = R.layout.dialog_refer_friends;
    public static final int tabbedCategories = R.layout.fragment_tabbed_categories;
    public static final int tabbedPager = R.layout.fragment_tabbed_pager;
    public static final int theme_entry = R.layout.theme_entry;
    public static final int webPage = R.layout.fragment_web_page;

    private LayoutIds() {
    }
}
