/*
 * Describes the plain list theme: its type is THEME_SIMPLE_LIST, its layout kind SIMPLE_LIST, and
 * it supplies its preview drawable, entry layout and row layout ids to whatever builds theme
 * screens.
 */
package com.brinozo.ui.themes;

import roboto.newsreader.R;

/**
 * Theme Object for a plain list of titles
 */
public class SimpleListTheme extends Theme {

    public SimpleListTheme() {
        super(ThemeType.THEME_SIMPLE_LIST);
    }

    @Override
    public ViewLayoutType getViewLayoutType() {
        return ViewLayoutType.SIMPLE_LIST;
    }

    @Override
    public int getPreviewImageResId() {
        return R.drawable.preview_simple_list;
    }

    @Override
    public int getEntryLayoutResId() {
        return R.layout.theme_entry_simple_list;
    }

    @Override
    public int getEntryRowLayoutResId() {
        return R.layout.row_simple_list;
    }
}
