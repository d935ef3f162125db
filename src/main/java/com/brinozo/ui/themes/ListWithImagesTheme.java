/*
 * Defines the list-with-images theme, a vertical list whose rows use the row_list_with_images
 * layout. Unlike the gallery and mini-cards themes, it also replaces the default color theme and
 * default font, reading their colors from app color resources through the application context.
 */
package com.brinozo.ui.themes;

import com.brinozo.app.RobotoApplication;

import app.ColorIds;
import app.DrawableIds;
import app.LayoutIds;

/**
 * Theme Object for List with Images style
 */
public class ListWithImagesTheme extends Theme {
    public ListWithImagesTheme() {
        super(ThemeType.THEME_LIST_WITH_IMAGE);
    }

    @Override
    protected ColorTheme getDefaultColorTheme() {
        // Starts from a ColorTheme built on DEFAULT_COLOR_THEME and replaces only its background
        // style color.
        ColorTheme colorTheme = new ColorTheme(DEFAULT_COLOR_THEME);
        colorTheme.setBackgroundStyleColor(RobotoApplication.getContext().getResources().getColor(ColorIds.list_with_images_background));
        return colorTheme;
    }

    @Override
    protected Font getDefaultFont() {
        // Uses Roboto Regular, with the font color read from resources each time a default font is
        // built.
        Font f = new Font(FontId.Roboto_Regular.getName());
        f.setColor(RobotoApplication.getContext().getResources().getColor(ColorIds.list_with_images_font));
        return f;
    }

    @Override
    public ViewLayoutType getViewLayoutType() {
        return com.brinozo.ui.themes.ViewLayoutType.VERTICAL_LIST;
    }

    @Override
    public int getPreviewImageResId() {
        return DrawableIds.preview_list_with_images;
    }

    @Override
    public int getEntryLayoutResId() {
        return LayoutIds.theme_entry;
    }

    @Override
    public int getEntryRowLayoutResId() {
        return LayoutIds.row_list_with_images;
    }
}
