/*
 * Reads and writes the app's default SharedPreferences through the application context, using
 * static helpers.
 */
package net.ralnenia.feedex.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinozo.app.RobotoApplication;

/**
 * The app's default SharedPreferences.
 */
public class PrefUtils {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long ONE_DAY_L = 24L * 60L * 60L * 1000L;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RobotoApplication.getContext());
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
