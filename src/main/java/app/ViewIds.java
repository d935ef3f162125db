/*
 * Gives named int constants to the exit and share dialog buttons, the colour picker, the promo
 * title and action, the tabs, the pager, the titles, the wallpaper views and the web view.
 */
package app;

import roboto.newsreader.R;

/** Readable names of the app's view resource ids. */
public final class ViewIds {
    public static final int cancelButton = R.id.cancel_button;
    public static final int colorPicker = R.id.color_picker;
    public static final int default_background = R.id.default_background;
    public static final int exitButton = R.id.exit_button;
    public static final int promoAction = R.id.promo_action;
    public static final int promoTitle = R.id.promo_title;
    public static final int shareButton = R.id.share_button;
    public static final int tabLayout = R.id.tabs;
    public static final int title = R.id.title;
    public static final int toolbar_title = R.id.toolbar_title;
    /**
     * Bound to jazzy_pager, the same id app.core.ViewIds exposes as pager; tabLayout likewise
     * matches its tabs, so both holders point at the same views.
     */
    public static final int viewPager = R.id.jazzy_pager;
    public static final int wallpaper = R.id.wallpaper;
    public static final int webView = R.id.web_view;

    private ViewIds() {
    }
}
