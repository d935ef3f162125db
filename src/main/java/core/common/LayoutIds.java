/*
 * Re-exports the dialog fragment layout and the flakes and pager activity layout ids from the R
 * class as constants.
 */
package core.common;

import roboto.newsreader.R;

/** Readable names of the app's layout resource ids. */
public final class LayoutIds {
    public static final int dialogFragment = R.layout.dialog_fragment;
    public static final int flakesActivity = R.layout.activity_flakes;
    public static final int pagerActivity = R.layout.activity_pager;

    private LayoutIds() {
    }
}
