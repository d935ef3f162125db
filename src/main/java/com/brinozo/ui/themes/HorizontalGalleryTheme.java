/*
 * Defines the horizontal gallery theme: it passes THEME_HORIZONTAL_GALLERY to the Theme base and
 * answers the layout hooks with the horizontal cards gallery layout type, its preview drawable,
 * the shared theme_entry layout and the gallery row layout.
 */
package com.brinozo.ui.themes;

import app.DrawableIds;
import app.LayoutIds;

/**
 * Theme Object for Horizontal Gallery
 */
public class HorizontalGalleryTheme extends Theme {
    public HorizontalGalleryTheme() {
        super(ThemeType.THEME_HORIZONTAL_GALLERY);
    }

    @Override
    public ViewLayoutType getViewLayoutType() {
        return com.brinozo.ui.themes.ViewLayoutType.HORIZONTAL_CARDS_GALLERY;
    }

    @Override
    public int getPreviewImageResId() {
        return DrawableIds.preview_horizontal_gallery;
    }

    @Override
    public int getEntryLayoutResId() {
        return LayoutIds.theme_entry;
    }

    @Override
    public int getEntryRowLayoutResId() {
        return LayoutIds.row_horizontal_gallery;
    }
}
