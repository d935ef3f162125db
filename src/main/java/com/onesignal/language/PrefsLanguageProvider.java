/*
 * Reads the stored "PREFS_OS_LANGUAGE" value on every call, returning "en" whenever nothing is
 * saved under that key.
 */
package com.onesignal.language;

import com.onesignal.PreferenceHelper;

public class PrefsLanguageProvider implements LanguageProvider
{
   private final PreferenceHelper preferences;

   public PrefsLanguageProvider(PreferenceHelper preferences)
   {
      this.preferences = preferences;
   }

   @Override
   public String getLanguage()
   {
      return preferences.getString(preferences.getPreferencesName(), "PREFS_OS_LANGUAGE", "en");
   }
}
