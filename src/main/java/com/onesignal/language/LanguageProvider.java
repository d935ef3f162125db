/*
 * Lets callers swap where the language code comes from, for instance DefaultLanguageProvider's
 * locale lookup.
 */
package com.onesignal.language;

/**
 * A source of the language code to use, such as "en".
 */
public interface LanguageProvider
{
   String getLanguage();
}
