/*
 * Holds a font choice as a display name, a size and a color, all persisted through Gson. The name
 * is matched against FontId display names to get the asset path and cached typeface, with
 * Theme.DEFAULT_FONT_ID as the fallback. Size steps move along a fixed ladder of sizes, and a size
 * or color of zero is read as unset.
 */
package com.brinozo.ui.themes;

import android.app.Application;

import com.google.gson.annotations.Expose;

import common.fonts.typeface.CustomTypeface;

public class Font {
    @Expose
    private String fontName;

    @Expose
    private float fontSize;

    @Expose
    private int fontColor;

    /**
     * Thirteen sizes in ascending order; DEFAULT_SIZE_INDEX 4 selects 18.
     */
    private static float[] fontSizeRange = new float[]{10, 12, 14,
            16, 18, 20, 24, 28, 32, 36, 42, 48, 60};

    private static final int DEFAULT_SIZE_INDEX = 4;

    public Font(String fontName) {
        this.fontName = fontName;
    }

    public static float[] getSizeArray() {
        return fontSizeRange;
    }

    /**
     * A null or unmatched name yields the default font id instead of failing.
     */
    private FontId getFontIdFromName(String fontName) {
        if (fontName != null) {
            for (FontId fontId : FontId.values()) {
                if (fontId.getName().equals(fontName)) {
                    return fontId;
                }
            }
        }

        return Theme.DEFAULT_FONT_ID;
    }

    /**
     * Finds the current size on the ladder and steps one down. For example, 18 (index 4) becomes
     * 16, and a size not on the ladder, such as 13, is treated as index 4 and also becomes 16. At
     * 10 (index 0) nothing changes.
     */
    public void decrementSizeByOne() {
        float fontSize = getSize();
        int sizeIndex = -1;
        for (int i = 0; i < Font.getSizeArray().length; i++) {
            if (fontSize == Font.getSizeArray()[i]) {
                sizeIndex = i;
            }
        }

        if (sizeIndex == -1) {
            sizeIndex = DEFAULT_SIZE_INDEX;
        }

        if (sizeIndex <= 0) {
            return;
        }

        setSize(Font.getSizeArray()[--sizeIndex]);
    }

    /**
     * Zero is taken as unset and replaced by the default color, so a stored color of 0 cannot be
     * kept.
     */
    public int getColor() {
        if (fontColor == 0) {
            fontColor = Theme.DEFAULT_FONT_COLOR;
        }
        return fontColor;
    }

    public float getDefaultSize() {
        return fontSizeRange[DEFAULT_SIZE_INDEX];
    }

    public String getName() {
        return fontName;
    }

    public String getPath() {
        return getFontIdFromName(fontName).getPath();
    }

    public float getSize() {
        if (fontSize == 0) {
            fontSize = fontSizeRange[DEFAULT_SIZE_INDEX];
        }
        return fontSize;
    }

    public CustomTypeface getTypeface(Application app) {
        return getFontIdFromName(fontName).getTypeface();
    }

    /**
     * Steps one up: 18 becomes 20, and an off-ladder size also becomes 20. At 60 the index would
     * pass 12, so the size stays.
     */
    public void incrementSizeByOne() {
        float fontSize = getSize();
        int sizeIndex = -1;
        for (int i = 0; i < Font.getSizeArray().length; i++) {
            if (fontSize == Font.getSizeArray()[i]) {
                sizeIndex = i;
            }
        }

        if (sizeIndex == -1) {
            sizeIndex = DEFAULT_SIZE_INDEX;
        }

        if ((++sizeIndex) > (Font.getSizeArray().length - 1)) {
            return;
        }

        setSize(Font.getSizeArray()[sizeIndex]);

    }

    public void setColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setSize(float fontSize) {
        this.fontSize = fontSize;
    }
}
