/*
 * Opens a URL in a Custom Tab whose toolbar uses the given color, with enter and exit animations
 * set. Any exception while building or launching is swallowed, so callers get no sign of failure.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import app.AnimIds;

public class CustomTabsLauncher {

    public static void openUrlInCustomTab(final Context context, final String url, final int color) {
        try {
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabColorSchemeParams colorSchemeParams = new CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(color)
                    .build();
            builder.setDefaultColorSchemeParams(colorSchemeParams);
            builder.setStartAnimations(context, AnimIds.tabEnterAnim, AnimIds.tabTransitionAnim);
            builder.setExitAnimations(context, AnimIds.tabTransitionAnim, AnimIds.tabExitAnim);

            CustomTabsIntent tabsIntent = builder.build();
            Intent intent = tabsIntent.intent;
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            tabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception ex) {
        }
    }

}
