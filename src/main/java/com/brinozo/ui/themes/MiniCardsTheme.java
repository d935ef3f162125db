/*
 * Defines the mini cards theme: a vertical mini-cards list with its own row layout and preview
 * image, plus the shared theme_entry layout. Of the defaults, it overrides only the font, choosing
 * Roboto Condensed Light and keeping the base theme's default colors.
 */
package com.brinozo.ui.themes;

import app.DrawableIds;
import app.LayoutIds;

/**
 * Theme Object for Mini Cards Style
 */
public class MiniCardsTheme extends Theme {
    public MiniCardsTheme() {
        super(ThemeType.THEME_MINI_CARDS);
    }

    @Override
    public ViewLayoutType getViewLayoutType() {
        return com.brinozo.ui.themes.ViewLayoutType.VERTICAL_MINI_CARDS_LIST;
    }

    @Override
    protected Font getDefaultFont() {
        return new Font(FontId.Roboto_Condensed_Light.getName());
    }

    @Override
    public int getPreviewImageResId() {
        return DrawableIds.preview_mini_cards;
    }

    @Override
    public int getEntryLayoutResId() {
        return LayoutIds.theme_entry;
    }

    @Override
    public int getEntryRowLayoutResId() {
        return LayoutIds.row_mini_cards;
    }
}
