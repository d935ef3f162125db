/*
 * Re-exports the string ids of the colour names, one for each colour theme in StyleIds and in the
 * same order, plus the resource id used as a key for tagging themed views.
 */
package common.core;

import roboto.newsreader.R;

/** Readable names of the app's string resource ids. */
public final class StringIds {
    /**
     * Colours run red through black in the same order as the StyleIds themes; keep the two lists
     * in step when adding a colour.
     */
    public static final int colorRed = R.string.color_red;
    public static final int colorPink = R.string.color_pink;
    public static final int colorPurple = R.string.color_purple;
    public static final int colorDeepPurple = R.string.color_deep_purple;
    public static final int colorIndigo = R.string.color_indigo;
    public static final int colorBlue = R.string.color_blue;
    public static final int colorLightBlue = R.string.color_light_blue;
    public static final int colorCyan = R.string.color_cyan;
    public static final int colorTeal = R.string.color_teal;
    public static final int colorGreen = R.string.color_green;
    public static final int colorLightGreen = R.string.color_light_green;
    public static final int colorLime = R.string.color_lime;
    public static final int colorYellow = R.string.color_yellow;
    public static final int colorAmber = R.string.color_amber;
    public static final int colorOrange = R.string.color_orange;
    public static final int colorDeepOrange = R.string.color_deep_orange;
    public static final int colorBrown = R.string.color_brown;
    public static final int colorGrey = R.string.color_grey;
    public static final int colorBlueGrey = R.string.color_blue_grey;
    /**
     * Black has a single theme in StyleIds, not a dark and light pair.
     */
    public static final int colorBlack = R.string.color_black;
    /**
     * A resource id used as a view tag key; core.common.StringIds exposes the same id.
     */
    public static final int themedViewTag = R.string.themed_view_tag;

    private StringIds() {
    }
}
