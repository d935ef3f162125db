/*
 * Singleton that keeps the current theme and one instance per non-deprecated ThemeType, persisted
 * as JSON in a private SharedPreferences file. Each theme is stored under its type's name, and the
 * model itself under KEY_MODEL. Only currentThemeId is written for the model, because Gson is
 * limited to @Expose fields. Callers must run initialise() and then loadModel() before using the
 * object that getInstance() returns.
 */
package com.brinozo.ui.themes;

import android.content.Context;
import android.content.SharedPreferences;

import core.common.events.EventBusHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.brinozo.ui.themes.holders.ThemeHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

class ThemesModel {

    public static final String TAG = "ThemesModel";
    private final static String KEY_MODEL = "ThemesModel";
    private static ThemesModel instance = null;
    private Gson gson;
    private SharedPreferences sharedPreferencesInstance;

    @Expose
    private ThemeType currentThemeId;

    private Theme currentTheme;
    private LinkedHashMap<ThemeType, Theme> allThemes;

    private ThemesModel(Context context) {
        sharedPreferencesInstance = context.getSharedPreferences(KEY_MODEL, Context.MODE_PRIVATE);
        // Without the Expose filter, Gson would also try to serialize the preferences, Gson and
        // theme fields of the model.
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    public static ThemesModel getInstance() {
        return instance;
    }

    public static void initialise(Context context) {
        if (instance == null) {
            instance = new ThemesModel(context);
        }
    }

    /**
     * The LinkedHashMap keeps ThemeType declaration order, which is the order
     * getAllThemesForUserPreview returns.
     */
    private void loadAllThemes() {
        allThemes = new LinkedHashMap<>();
        for (ThemeType themeId : ThemeType.values()) {

            if (!themeId.isDeprecated()) {
                allThemes.put(themeId, loadTheme(themeId));
            }
        }
    }

    /**
     * Falls back to a fresh default theme from ThemeFactory when nothing is stored or the JSON
     * cannot be parsed; the exception is only printed.
     */
    private Theme loadTheme(ThemeType themeId) {
        try {

            if (themeId != null && !themeId.isDeprecated()) {
                String json = sharedPreferencesInstance.getString(themeId.name(), null);
                if (json != null) {
                    Type type = ThemeFactory.getThemeType(themeId);
                    return gson.fromJson(json, type);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ThemeFactory.create(themeId);
    }

    private void saveModel() {
        if (currentTheme != null) {
            // instance is this object, so this records the current type for the JSON written
            // below.
            instance.currentThemeId = currentTheme.getThemeId();
        }

        SharedPreferences.Editor editor = sharedPreferencesInstance.edit();
        editor.putString(KEY_MODEL, gson.toJson(instance));
        editor.apply();
    }

    private void saveTheme(Theme theme) {
        if (theme == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferencesInstance.edit();
        String json = gson.toJson(theme);
        editor.putString(theme.getThemeId().name(), json);
        editor.apply();
    }

    public ArrayList<Theme> getAllThemesForUserPreview() {
        return new ArrayList<>(allThemes.values());
    }

    public Theme getCurrentTheme() {
        return currentTheme;
    }

    public void loadModel() {
        String json = sharedPreferencesInstance.getString(KEY_MODEL, null);
        if (json != null) {
            ThemesModel modelObj = gson.fromJson(json, ThemesModel.class);
            currentThemeId = modelObj.currentThemeId;

            if (currentThemeId.isDeprecated()) {
                currentThemeId = Theme.DEFAULT_THEME_ID;
            }

            // loadAllThemes deserializes again, so currentTheme and its entry in allThemes are
            // separate objects until onThemePropertyChanged puts currentTheme into the map.
            currentTheme = loadTheme(currentThemeId);
        } else {
            currentThemeId = Theme.DEFAULT_THEME_ID;
            currentTheme = loadTheme(currentThemeId);
        }
        loadAllThemes();
    }

    /**
     * Persists only which theme is current; the theme's own settings are saved by
     * onThemePropertyChanged.
     */
    public void onNewThemeSelected(Theme themeObj) {
        currentTheme = themeObj;
        saveModel();
    }

    public void onThemePropertyChanged() {
        // Stores the edited current theme in the map and in preferences, then posts a ThemeHolder
        // event on the bus. loadModel must have run first, since allThemes is null before that.
        allThemes.put(currentThemeId, currentTheme);
        saveTheme(currentTheme);
        EventBusHelper.post(new ThemeHolder());
    }
}
