/*
 * Lists the theme kinds, each with a display default name. Every constant's constructor sets
 * isDeprecated to false and nothing here changes it, so isDeprecated() returns false for all five.
 */
package com.brinozo.ui.themes;

public enum ThemeType {
    THEME_BEAUTIFUL_CARDS("Beautiful Cards"),
    THEME_LIST_WITH_IMAGE("List With Images"),
    THEME_MINI_CARDS("Mini Cards"),
    THEME_HORIZONTAL_GALLERY("Gallery"),
    THEME_SIMPLE_LIST("Simple List");

    private String themeDefaultName;
    private boolean isDeprecated;

    ThemeType(String defaultName){
        themeDefaultName = defaultName;
        isDeprecated = false;
    }

    public String getDefaultName(){
        return themeDefaultName;
    }

    public boolean isDeprecated() {
        return isDeprecated;
    }
}
