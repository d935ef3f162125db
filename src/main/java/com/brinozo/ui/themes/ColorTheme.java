/*
 * Describes a selectable color scheme by its display name, a dark/light flag and a background
 * color, which are the Gson-exposed fields. The name is looked up in a shared map from each
 * ColorThemeId's localized name to its constant, and the flag then picks that constant's dark or
 * light style resource. The primary, dark primary and accent colors are read from that style
 * through a ContextThemeWrapper on first request and cached in properties. Properties are not
 * exposed, so they are recomputed after deserialization.
 */
package com.brinozo.ui.themes;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.gson.annotations.Expose;
import com.brinozo.app.RobotoApplication;

import java.util.HashMap;

public class ColorTheme {

    /**
     * Shared by all instances and filled once. Keys are the strings from ColorThemeId.getName(),
     * so a stored name matches only if it equals a name produced by the current string resources.
     */
    private static HashMap<String, ColorThemeId> colorThemesMap;
    /**
     * Read through the application context when the class loads, so that context must already be
     * available.
     */
    private static final int DEFAULT_BACKGROUND_STYLE_COLOR = RobotoApplication.getContext().getResources().getColor(common.core.ColorIds.defaultBackgroundStyleColor);

    @Expose
    private boolean isDarkTheme;

    @Expose
    private int backgroundStyleColor;

    private ColorThemeProperties properties;

    @Expose
    private String colorThemeName;

    public ColorTheme(String colorThemeName) {
        this.colorThemeName = colorThemeName;
        backgroundStyleColor = DEFAULT_BACKGROUND_STYLE_COLOR;
    }

    /**
     * Sized to the constant count; if two constants had equal names, the later put would replace
     * the earlier one.
     */
    private void createColorThemeIdsMap() {
        if (colorThemesMap != null) {
            return;
        }

        colorThemesMap = new HashMap<>(ColorThemeId.values().length);
        for (ColorThemeId colorThemeId : ColorThemeId.values()) {
            String colorThemeName = colorThemeId.getName();
            colorThemesMap.put(colorThemeName, colorThemeId);
        }
    }

    /**
     * Resolves the three colors from the chosen style. With resolveRefs true, a reference to a
     * color resource is followed, so data holds the final color value.
     */
    private void fillThemeProperties() {
        Context applicationContext = RobotoApplication.getContext();
        Context contextThemeWrapper = new ContextThemeWrapper(applicationContext, getColorThemeStyleInternal());
        Resources.Theme colorTheme = contextThemeWrapper.getTheme();
        properties = new ColorThemeProperties();
        // colorPrimary
        TypedValue colorPrimaryTypedValue = new TypedValue();
        colorTheme.resolveAttribute(common.core.AttrIds.colorPrimary, colorPrimaryTypedValue, true);
        properties.colorPrimary = colorPrimaryTypedValue.data;
        // colorPrimaryDark
        TypedValue colorPrimaryDarkTypedValue = new TypedValue();
        colorTheme.resolveAttribute(common.core.AttrIds.colorPrimaryDark, colorPrimaryDarkTypedValue, true);
        properties.colorPrimaryDark = colorPrimaryDarkTypedValue.data;
        // colorAccent
        TypedValue colorAccentTypedValue = new TypedValue();
        colorTheme.resolveAttribute(common.core.AttrIds.colorAccent, colorAccentTypedValue,
                true);
        properties.colorAccent = colorAccentTypedValue.data;
    }

    private int getColorThemeStyleInternal() {
        if (colorThemesMap == null) {
            createColorThemeIdsMap();
        }

        ColorThemeId colorThemeId = colorThemesMap.get(colorThemeName);
        if (colorThemeId != null) {
            return isDarkTheme ? colorThemeId.getDarkStyleResId() : colorThemeId.getLightStyleResId();
        }
        // A name not in the map falls back to the light style of Theme.DEFAULT_COLOR_THEME_ID,
        // whatever isDarkTheme says.
        return Theme.DEFAULT_COLOR_THEME_ID.getLightStyleResId();
    }

    public int getBackgroundStyleColor() {
        return backgroundStyleColor;
    }

    /**
     * Each color getter fills properties on first use. After that the values are not refreshed, so
     * a later setIsDarkTheme does not change colors that were already read.
     */
    public int getColorAccent() {
        if (properties == null) {
            fillThemeProperties();
        }
        return properties.colorAccent;
    }

    public int getColorPrimary() {
        if (properties == null) {
            fillThemeProperties();
        }
        return properties.colorPrimary;
    }

    public int getColorPrimaryDark() {
        if (properties == null) {
            fillThemeProperties();
        }
        return properties.colorPrimaryDark;
    }

    public String getColorThemeName() {
        return colorThemeName;
    }

    public int getColorThemeStyleResId() {
        return getColorThemeStyleInternal();
    }

    public boolean isDarkTheme() {
        return isDarkTheme;
    }

    public void setBackgroundStyleColor(int backgroundStyleColor) {
        this.backgroundStyleColor = backgroundStyleColor;
    }

    public void setIsDarkTheme(boolean isDarkTheme) {
        this.isDarkTheme = isDarkTheme;
    }

    class ColorThemeProperties {
        int colorPrimary;
        int colorPrimaryDark;
        int colorAccent;
    }

}
