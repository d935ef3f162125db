/*
 * Holds one final Theme field fixed at null, with no accessors.
 */
package com.brinozo.ui.themes.holders;

import com.brinozo.ui.themes.Theme;

public class ThemeHolder {

    private final Theme theme = null;
}
