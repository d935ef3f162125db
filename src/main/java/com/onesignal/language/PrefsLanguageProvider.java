package com.onesignal.language;

import com.onesignal.PreferenceHelper;

public class PrefsLanguageProvider implements LanguageProvider
{
   private final PreferenceHelper context;

   public PrefsLanguageProvider(PreferenceHelper context)
   {
      this.context = context;
   }

   @Override
   public String getLanguage()
   {
      // Falls back to "en" if the stored language is removed after this provider was chosen.
      return context.getString(context.getPreferencesName(), "PREFS_OS_LANGUAGE", "en");
   }
}
