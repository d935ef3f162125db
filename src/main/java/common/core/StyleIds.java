/*
 * Re-exports the colour theme style ids: a Dark and a Light variant for each of nineteen colours,
 * followed by a single Black theme, 39 constants in all, all fixed at build time from the R class.
 */
package common.core;

import roboto.newsreader.R;

/** Readable names of the colour theme styles (res/values/themes.xml). */
public final class StyleIds {
    /**
     * Each colour lists its Dark variant before its Light one, and the colours follow the order of
     * the colour names in common.core.StringIds.
     */
    public static final int redDark = R.style.ColorTheme_Red_Dark;
    public static final int redLight = R.style.ColorTheme_Red_Light;
    public static final int pinkDark = R.style.ColorTheme_Pink_Dark;
    public static final int pinkLight = R.style.ColorTheme_Pink_Light;
    public static final int purpleDark = R.style.ColorTheme_Purple_Dark;
    public static final int purpleLight = R.style.ColorTheme_Purple_Light;
    public static final int deepPurpleDark = R.style.ColorTheme_DeepPurple_Dark;
    public static final int deepPurpleLight = R.style.ColorTheme_DeepPurple_Light;
    public static final int indigoDark = R.style.ColorTheme_Indigo_Dark;
    public static final int indigoLight = R.style.ColorTheme_Indigo_Light;
    public static final int blueDark = R.style.ColorTheme_Blue_Dark;
    public static final int blueLight = R.style.ColorTheme_Blue_Light;
    /**
     * LightBlue and LightGreen are colours in their own right; the trailing Light is still the
     * variant, so lightBlueLight is the light variant of light blue.
     */
    public static final int lightBlueDark = R.style.ColorTheme_LightBlue_Dark;
    public static final int lightBlueLight = R.style.ColorTheme_LightBlue_Light;
    public static final int cyanDark = R.style.ColorTheme_Cyan_Dark;
    public static final int cyanLight = R.style.ColorTheme_Cyan_Light;
    public static final int tealDark = R.style.ColorTheme_Teal_Dark;
    public static final int tealLight = R.style.ColorTheme_Teal_Light;
    public static final int greenDark = R.style.ColorTheme_Green_Dark;
    public static final int greenLight = R.style.ColorTheme_Green_Light;
    public static final int lightGreenDark = R.style.ColorTheme_LightGreen_Dark;
    public static final int lightGreenLight = R.style.ColorTheme_LightGreen_Light;
    public static final int limeDark = R.style.ColorTheme_Lime_Dark;
    public static final int limeLight = R.style.ColorTheme_Lime_Light;
    public static final int yellowDark = R.style.ColorTheme_Yellow_Dark;
    public static final int yellowLight = R.style.ColorTheme_Yellow_Light;
    public static final int amberDark = R.style.ColorTheme_Amber_Dark;
    public static final int amberLight = R.style.ColorTheme_Amber_Light;
    public static final int orangeDark = R.style.ColorTheme_Orange_Dark;
    public static final int orangeLight = R.style.ColorTheme_Orange_Light;
    public static final int deepOrangeDark = R.style.ColorTheme_DeepOrange_Dark;
    public static final int deepOrangeLight = R.style.ColorTheme_DeepOrange_Light;
    public static final int brownDark = R.style.ColorTheme_Brown_Dark;
    public static final int brownLight = R.style.ColorTheme_Brown_Light;
    public static final int greyDark = R.style.ColorTheme_Grey_Dark;
    public static final int greyLight = R.style.ColorTheme_Grey_Light;
    public static final int blueGreyDark = R.style.ColorTheme_BlueGrey_Dark;
    public static final int blueGreyLight = R.style.ColorTheme_BlueGrey_Light;
    /**
     * Black alone has no Dark/Light pair; a lookup that expects both variants finds only this one.
     */
    public static final int black = R.style.ColorTheme_Black;

    /**
     * The class only holds constants, so it cannot be instantiated.
     */
    private StyleIds() {
    }
}
