/*
 * Process-wide cache of typefaces keyed by FontId, created on first use with the application
 * context. System_Default maps to the platform default typeface. Every other id is loaded from its
 * asset path once, wrapped as a normal-style CustomTypeface and reused afterwards.
 */
package com.brinozo.ui.themes;

import android.content.Context;
import android.graphics.Typeface;

import com.brinozo.app.RobotoApplication;

import common.fonts.typeface.CustomTypeface;

import java.util.HashMap;

class FontCache {
    private final Context context;
    private HashMap<FontId, CustomTypeface> typefaceMap;
    private static FontCache instance;

    private CustomTypeface systemTypeface;

    private FontCache(Context context) {
        typefaceMap = new HashMap<>();
        this.context = context;
    }

    public static FontCache getInstance() {
        if (instance == null) {
            instance = new FontCache(RobotoApplication.getContext());
        }
        return instance;
    }

    private CustomTypeface getSystemTypeface() {
        if (systemTypeface == null) {
            systemTypeface = CustomTypeface.getDefault();
        }
        return systemTypeface;
    }

    public CustomTypeface getTypeface(FontId fontId) {
        CustomTypeface result;
        // system font?
        if (fontId.equals(FontId.System_Default)) {
            result = getSystemTypeface();
        } else {
            result = typefaceMap.get(fontId);
            // On a miss the asset is loaded and stored, so each FontId is read from assets at most
            // once per cache instance.
            if (result == null) {
                Typeface face = Typeface.createFromAsset(context.getAssets(), fontId.getPath());
                result = new CustomTypeface.Builder().setTypeface(Typeface.NORMAL, face).build();
                typefaceMap.put(fontId, result);
            }
        }
        return result;
    }
}
