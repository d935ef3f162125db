/*
 * Abstract base for a display theme. Subclasses fix the theme type and supply layout resources, a
 * preview image and a view layout kind, while this class holds the user-adjustable settings they
 * all share. The @Expose fields are what ThemesModel persists as JSON; themeId is not exposed and
 * comes from the subclass constructor. Font and color theme are created from the defaults whenever
 * they are read as null, so resetToDefault only has to clear them.
 */
package com.brinozo.ui.themes;

import android.view.WindowManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.brinozo.app.RobotoApplication;

import java.util.ArrayList;

public abstract class Theme {
    public static final String TAG = "Theme";
    // region static fields
    public final static ThemeType DEFAULT_THEME_ID = ThemeType.THEME_LIST_WITH_IMAGE;
    public final static float MAX_BLUR_RADIUS = 30f;

    public final static float MAX_BLUR_SAMPLING = 10f;
    /**
     * BRIGHTNESS_OVERRIDE_NONE tells the window to use the system brightness rather than an
     * override.
     */
    public static final float DEFAULT_SCREEN_BRIGHTNESS = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    /**
     * Not final, so it can be reassigned; Font also uses it as the fallback for unmatched names.
     */
    protected static FontId DEFAULT_FONT_ID = FontId.Roboto_Regular;
    /**
     * Resolved through the application context when the class loads, as DEFAULT_COLOR_THEME is
     * below, so that context must exist by then.
     */
    protected static final int DEFAULT_FONT_COLOR = RobotoApplication.getContext().getResources().getColor(common.core.ColorIds.defaultFontColor);
    protected static final ColorThemeId DEFAULT_COLOR_THEME_ID = ColorThemeId.CYAN;
    protected static final String DEFAULT_COLOR_THEME = DEFAULT_COLOR_THEME_ID.getName();
    public static final int DEFAULT_WALL_PAPER = common.core.DrawableIds.defaultWallpaper;
    private final static int DEFAULT_BLUR_FACTOR = 60;
    public static final float ALPHA_XX = 0.2f;
    public static final float ALPHA_X = 0.6f;
    public static final float ALPHA = 0.8f;

    // endregion

    @Expose
    private float screenBrightness;

    @Expose
    private Font font;

    @Expose
    private String wallPaper;
    @Expose
    private int blurFactor;
    @Expose
    private ColorTheme colorTheme;
    @Expose
    private boolean showWallPaper;

    private ThemeType themeId;


    /**
     * The constructor resets every setting, so a new theme starts from the defaults; fields
     * present in stored JSON then overwrite them during deserialization.
     */
    public Theme(ThemeType themeId) {
        this.themeId = themeId;
        resetToDefault();
    }

    public static Drawable getDefaultWallPaper(Context context) {
        return context.getResources().getDrawable(DEFAULT_WALL_PAPER);
    }

    public abstract int getEntryLayoutResId();

    public abstract int getEntryRowLayoutResId();

    public int getBlurFactor() {
        return blurFactor;
    }

    public ColorTheme getColorTheme() {
        if (colorTheme == null) {
            colorTheme = getDefaultColorTheme();
        }
        return colorTheme;
    }

    /**
     * Builds a fresh ColorTheme for each ColorThemeId in declaration order. Each one is light,
     * uses the default background color and has no link to this theme's current selection.
     */
    public ArrayList<ColorTheme> getColorThemesList() {
        ArrayList<ColorTheme> colorThemes = new ArrayList<>(ColorThemeId.values().length);
        for (ColorThemeId colorThemeId : ColorThemeId.values()) {
            ColorTheme colorTheme = new ColorTheme(colorThemeId.getName());
            colorThemes.add(colorTheme);
        }
        return colorThemes;
    }

    protected ColorTheme getDefaultColorTheme() {
        return  new ColorTheme(DEFAULT_COLOR_THEME);
    }

    protected Font getDefaultFont() {
        return new Font(DEFAULT_FONT_ID.getName());
    }

    public Font getFont() {
        if (font == null) {
            font = getDefaultFont();
        }
        return font;
    }

    public float getScreenBrightness() {
        return screenBrightness;
    }

    public abstract int getPreviewImageResId();

    public String getThemeDefaultName() {
        return themeId.getDefaultName();
    }

    public ThemeType getThemeId() {
        return themeId;
    }

    public abstract ViewLayoutType getViewLayoutType();

    public String getWallPaper() {
        return wallPaper;
    }

    /**
     * Clearing font and colorTheme makes the next getFont() or getColorTheme() build new defaults.
     */
    public void resetToDefault() {
        screenBrightness = DEFAULT_SCREEN_BRIGHTNESS;
        font = null;
        colorTheme = null;
        showWallPaper = false;
        blurFactor = DEFAULT_BLUR_FACTOR;
        wallPaper = null;
    }

    public void setBlurFactor(int blurFactor) {
        if (this.blurFactor != blurFactor) {
            this.blurFactor = blurFactor;
        }
    }

    public void setColorTheme(ColorTheme colorTheme) {
        this.colorTheme = colorTheme;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setScreenBrightness(float screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public void setShowWallPaper(boolean showWallPaper) {
        this.showWallPaper = showWallPaper;
    }

    /**
     * A null argument always clears the wallpaper, and an equal string leaves the field as it is.
     */
    public void setWallPaper(String wallPaper) {
        boolean isEqual = false;
        if (wallPaper != null) {
            isEqual = wallPaper.equals(this.wallPaper);
        }
        if (!isEqual) {
            this.wallPaper = wallPaper;
        }
    }

    public boolean showWallpaper() {
        return showWallPaper;
    }
}
