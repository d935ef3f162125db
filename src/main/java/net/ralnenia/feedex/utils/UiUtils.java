/*
 * Static UI helpers that work through the application context and preferences: converting dp to
 * pixels with the current display metrics, and applying the Holo theme to an activity.
 */
package net.ralnenia.feedex.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.brinozo.app.RobotoApplication;

public class UiUtils {
    /**
     * 转换dp到px
     *
     * @param dp dp
     * @return px
     */
    public static int dpToPixel(int dp) {
        DisplayMetrics metrics = RobotoApplication.getContext().getResources().getDisplayMetrics();
        // The cast drops the fraction, so 3 dp at density 1.5 gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }


    public static void setPreferenceTheme(Activity activity) {
        boolean useLightTheme = PrefUtils.getBoolean("lighttheme", true);

        if (!useLightTheme) {
            activity.setTheme(android.R.style.Theme_Holo);
        }

        activity.setTheme(android.R.style.Theme_Holo);
    }
}
