/*
 * Re-exports six view ids from the R class; viewPager maps to jazzy_pager and tabLayout to tabs,
 * so the constant names differ from the ids in the layouts.
 */
package core.common;

import roboto.newsreader.R;

/** Readable names of the app's view resource ids. */
public final class ViewIds {
    public static final int contentContainer = R.id.content_container;
    public static final int tabLayout = R.id.tabs;
    public static final int viewPager = R.id.jazzy_pager;
    public static final int titleContainer = R.id.title_container;
    public static final int titleText = R.id.title_text;
    public static final int toolbar = R.id.toolbar;

    private ViewIds() {
    }
}
