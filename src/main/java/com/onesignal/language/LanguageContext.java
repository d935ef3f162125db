/*
 * Chooses a language source once, in the constructor: if "PREFS_OS_LANGUAGE" is stored, it uses
 * the preference-backed provider, otherwise the default one. getLanguage passes the call to that
 * provider, and the latest constructed instance is kept statically.
 */
package com.onesignal.language;

import com.onesignal.PreferenceHelper;

public class LanguageContext
{
   private static LanguageContext instance;

   private LanguageProvider provider;

   public LanguageContext(PreferenceHelper preferences)
   {
      instance = this;

      // Prefer the stored language when one has been saved
      if (preferences.getString(preferences.getPreferencesName(), "PREFS_OS_LANGUAGE", null) != null)
         provider = new PrefsLanguageProvider(preferences);
      else
         provider = new DefaultLanguageProvider();
   }

   /**
    * Returns null until a constructor has run.
    */
   public static LanguageContext getInstance()
   {
      return instance;
   }

   public String getLanguage()
   {
      return provider.getLanguage();
   }
}
