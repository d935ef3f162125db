/*
 * Implements LanguageProvider with the language part of the default Locale, so a locale of en_US
 * yields "en".
 */
package com.onesignal.language;

import java.util.Locale;

/**
 * The device's language, read at each call.
 */
public class DefaultLanguageProvider implements LanguageProvider
{
   @Override
   public String getLanguage()
   {
      return Locale.getDefault().getLanguage();
   }
}
