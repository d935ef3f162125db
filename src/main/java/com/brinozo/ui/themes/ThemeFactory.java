/*
 * Maps a ThemeType to its Theme subclass, both to build a fresh default instance and to give Gson
 * the concrete type to deserialize into. create() replaces deprecated types with
 * Theme.DEFAULT_THEME_ID and builds a list-with-images theme for any type its switch does not
 * name.
 */
package com.brinozo.ui.themes;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThemeFactory {

    public static Theme create(ThemeType themeId) {
        if (themeId.isDeprecated()) {
            themeId = Theme.DEFAULT_THEME_ID;
        }

        switch (themeId) {
            case THEME_HORIZONTAL_GALLERY:
                return new HorizontalGalleryTheme();

            case THEME_BEAUTIFUL_CARDS:
                return new BeautifulCardsTheme();

            case THEME_LIST_WITH_IMAGE:
                return new ListWithImagesTheme();

            case THEME_SIMPLE_LIST:
                return new SimpleListTheme();

            case THEME_MINI_CARDS:
                return new MiniCardsTheme();

            default:
                return new ListWithImagesTheme();
        }
    }

    /**
     * Gson cannot instantiate the abstract Theme, so loading needs the concrete subclass type. No
     * deprecation check is made here, and any type not listed returns null.
     */
    public static Type getThemeType(ThemeType themeId) {
        switch (themeId) {
            case THEME_HORIZONTAL_GALLERY:
                return new TypeToken<HorizontalGalleryTheme>() {
                }.getType();
            case THEME_BEAUTIFUL_CARDS:
                return new TypeToken<BeautifulCardsTheme>() {
                }.getType();
            case THEME_LIST_WITH_IMAGE:
                return new TypeToken<ListWithImagesTheme>() {
                }.getType();
            case THEME_SIMPLE_LIST:
                return new TypeToken<SimpleListTheme>() {
                }.getType();
            case THEME_MINI_CARDS:
                return new TypeToken<MiniCardsTheme>() {
                }.getType();
        }
        return null;
    }
}
