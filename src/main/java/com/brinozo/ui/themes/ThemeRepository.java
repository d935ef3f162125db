/*
 * Passes straight through to the ThemesModel singleton's user-preview list and keeps no state of
 * its own.
 */
package com.brinozo.ui.themes;

import java.util.ArrayList;

/**
 * The themes the user can pick from, in ThemeType order.
 */
public class ThemeRepository {

    public ArrayList<Theme> getThemes() {
        return ThemesModel.getInstance().getAllThemesForUserPreview();
    }
}
