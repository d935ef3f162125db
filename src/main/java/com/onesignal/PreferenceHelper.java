/*
 * Wraps the application context to read string values from named private preference files, and
 * offers one fixed file name through getPreferencesName.
 */
package com.onesignal;

import android.content.Context;

/**
 * Reads strings from the app's private preference files; getPreferencesName names the file that
 * holds the notification settings, such as the saved language.
 */
public class PreferenceHelper
{
   private static final String PREFS_NAME = "OneSignal";

   private final Context context;

   public PreferenceHelper(Context context)
   {
      // Keeps the application context rather than the one passed in, so holding this helper does
      // not hold on to an activity.
      this.context = context.getApplicationContext();
   }

   public String getPreferencesName()
   {
      return PREFS_NAME;
   }

   public String getString(String prefsName, String key, String defValue)
   {
      // Opens the named file on every call; a key that is not stored yields defValue.
      return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
   }
}
