/*
 * Lists the selectable color schemes; each constant ties a string resource for its display name to
 * a dark and a light style resource. ColorTheme uses getName() as its lookup key and then picks
 * getDarkStyleResId() or getLightStyleResId() from its dark flag. Theme builds its picker list and
 * its default color theme name from these constants, and declaration order is the order
 * Theme.getColorThemesList() returns.
 */
package com.brinozo.ui.themes;

import com.brinozo.app.RobotoApplication;

public enum ColorThemeId {
    /**
     * Arguments run name string, then dark style, then light style; swapping the last two would
     * invert every dark/light choice.
     */
    RED(
            common.core.StringIds.colorRed,
            common.core.StyleIds.redDark,
            common.core.StyleIds.redLight
    ),
    PINK(
            common.core.StringIds.colorPink,
            common.core.StyleIds.pinkDark,
            common.core.StyleIds.pinkLight
    ),
    PURPLE(
            common.core.StringIds.colorPurple,
            common.core.StyleIds.purpleDark,
            common.core.StyleIds.purpleLight
    ),
    DEEP_PURPLE(
            common.core.StringIds.colorDeepPurple,
            common.core.StyleIds.deepPurpleDark,
            common.core.StyleIds.deepPurpleLight
    ),
    INDIGO(
            common.core.StringIds.colorIndigo,
            common.core.StyleIds.indigoDark,
            common.core.StyleIds.indigoLight
    ),
    BLUE(
            common.core.StringIds.colorBlue,
            common.core.StyleIds.blueDark,
            common.core.StyleIds.blueLight
    ),
    LIGHT_BLUE(
            common.core.StringIds.colorLightBlue,
            common.core.StyleIds.lightBlueDark,
            common.core.StyleIds.lightBlueLight
    ),
    CYAN(
            common.core.StringIds.colorCyan,
            common.core.StyleIds.cyanDark,
            common.core.StyleIds.cyanLight
    ),
    TEAL(
            common.core.StringIds.colorTeal,
            common.core.StyleIds.tealDark,
            common.core.StyleIds.tealLight
    ),
    GREEN(
            common.core.StringIds.colorGreen,
            common.core.StyleIds.greenDark,
            common.core.StyleIds.greenLight
    ),
    LIGHT_GREEN(
            common.core.StringIds.colorLightGreen,
            common.core.StyleIds.lightGreenDark,
            common.core.StyleIds.lightGreenLight
    ),
    LIME(
            common.core.StringIds.colorLime,
            common.core.StyleIds.limeDark,
            common.core.StyleIds.limeLight
    ),
    YELLOW(
            common.core.StringIds.colorYellow,
            common.core.StyleIds.yellowDark,
            common.core.StyleIds.yellowLight
    ),
    AMBER(
            common.core.StringIds.colorAmber,
            common.core.StyleIds.amberDark,
            common.core.StyleIds.amberLight
    ),
    ORANGE(
            common.core.StringIds.colorOrange,
            common.core.StyleIds.orangeDark,
            common.core.StyleIds.orangeLight
    ),
    DEEP_ORANGE(
            common.core.StringIds.colorDeepOrange,
            common.core.StyleIds.deepOrangeDark,
            common.core.StyleIds.deepOrangeLight
    ),
    BROWN(
            common.core.StringIds.colorBrown,
            common.core.StyleIds.brownDark,
            common.core.StyleIds.brownLight
    ),
    GREY(
            common.core.StringIds.colorGrey,
            common.core.StyleIds.greyDark,
            common.core.StyleIds.greyLight
    ),
    BLUE_GREY(
            common.core.StringIds.colorBlueGrey,
            common.core.StyleIds.blueGreyDark,
            common.core.StyleIds.blueGreyLight
    ),
    /**
     * BLACK passes the same style for dark and light, so for this constant the dark flag has no
     * effect on the resolved style.
     */
    BLACK(
            common.core.StringIds.colorBlack,
            common.core.StyleIds.black,
            common.core.StyleIds.black
    );

    /**
     * Resource ids, set once by the constructor and only read afterwards.
     */
    private int colorThemeDarkStyleResId;
    private int colorThemeLightStyleResId;
    private int colorThemeNameResId;

    ColorThemeId(int colorThemeNameResId, int colorThemeDarkStyleResId, int colorThemeLightStyleResId) {
        this.colorThemeNameResId = colorThemeNameResId;
        this.colorThemeDarkStyleResId = colorThemeDarkStyleResId;
        this.colorThemeLightStyleResId = colorThemeLightStyleResId;
    }

    public int getDarkStyleResId() {
        return colorThemeDarkStyleResId;
    }

    public int getLightStyleResId() {
        return colorThemeLightStyleResId;
    }

    /**
     * The name is resolved through the application context on each call, so it follows the current
     * string resources and needs that context ready. Theme's DEFAULT_COLOR_THEME and ColorTheme's
     * map both depend on these strings, so a changed translation no longer matches names that were
     * stored earlier.
     */
    public String getName() {
        return RobotoApplication.getContext().getString(this.colorThemeNameResId);
    }
}
