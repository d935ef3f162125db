/*
 * Card-list theme variant: it fixes the theme type passed to Theme and supplies the entry layouts,
 * preview image and vertical cards-list layout kind that the abstract base leaves open.
 */
package com.brinozo.ui.themes;

public class BeautifulCardsTheme extends Theme {

    public BeautifulCardsTheme() {
        super(ThemeType.THEME_BEAUTIFUL_CARDS);
    }

    @Override
    public int getEntryLayoutResId() {
        return common.core.LayoutIds.beautifulCardsEntry;
    }

    @Override
    public int getEntryRowLayoutResId() {
        return common.core.LayoutIds.beautifulCardsEntryRow;
    }

    @Override
    public int getPreviewImageResId() {
        return common.core.DrawableIds.beautifulCardsPreview;
    }

    @Override
    public ViewLayoutType getViewLayoutType() {
        return ViewLayoutType.VERTICAL_CARDS_LIST;
    }
}
