/*
 * Five layout kinds, from card lists and galleries to plain lists; a theme reports one, as
 * SimpleListTheme returns SIMPLE_LIST.
 */
package com.brinozo.ui.themes;

/**
 * How the entry list of a theme is laid out; ThemesBaseFragment picks its view from it.
 */
public enum ViewLayoutType {
    VERTICAL_CARDS_LIST,
    HORIZONTAL_CARDS_GALLERY,
    VERTICAL_LIST,
    VERTICAL_MINI_CARDS_LIST,
    /**
     * A plain ListView of rows.
     */
    SIMPLE_LIST
}
