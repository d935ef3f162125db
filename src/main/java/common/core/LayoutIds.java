/*
 * Re-exports two layout ids; beautifulCardsEntry points at the theme_entry layout, not at one of
 * the same name.
 */
package common.core;

import roboto.newsreader.R;

/** Readable names of the app's layout resource ids. */
public final class LayoutIds {
    public static final int beautifulCardsEntry = R.layout.theme_entry;
    public static final int beautifulCardsEntryRow = R.layout.row_beautiful_cards;

    private LayoutIds() {
    }
}
