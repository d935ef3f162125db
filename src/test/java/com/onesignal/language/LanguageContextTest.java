/*
 * Checks that LanguageContext falls back to the device locale's language, then returns the
 * language string once one is saved under PREFS_OS_LANGUAGE in the shared preferences file that
 * PreferenceHelper names.
 */
package com.onesignal.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.onesignal.PreferenceHelper;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageContextTest
{
   @Test
   public void storedLanguageWinsElseTheDevicesOne()
   {
      Locale saved = Locale.getDefault();
      // Pinning the default locale to France makes the expected fallback "fr" regardless of the
      // machine running the test.
      Locale.setDefault(Locale.FRANCE);
      try
      {
         PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
         assertEquals("fr", new LanguageContext(prefs).getLanguage());

         // commit() writes synchronously, so the next LanguageContext already sees "de" instead of
         // the locale.
         RuntimeEnvironment.getApplication().getSharedPreferences(prefs.getPreferencesName(), Context.MODE_PRIVATE)
               .edit().putString("PREFS_OS_LANGUAGE", "de").commit();
         assertEquals("de", new LanguageContext(prefs).getLanguage());
      }
      finally
      {
         // Restoring the saved locale keeps later tests in the same JVM from inheriting France.
         Locale.setDefault(saved);
      }
   }
}
