/*
 * Application class that, in initConfig, sets the reader configuration, names the purchases
 * preference file and initialises the word history. It also answers which dictionaries are fully
 * downloaded: DefinitionFragment and DictionarySettingsFragment call getDictionariesOnDevice, and
 * updateDictionaryInfoInPrefs keeps the default-dictionary preference on one of them.
 */
package com.raltavia.android.dictionary;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.Configuration;

import com.brinozo.app.RobotoApplication;
import com.brinozo.file.FileState;
import com.raltavia.android.roboto.wordlist.WordHistoryModel;

import roboto.newsreader.ReaderAppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest's application: the news reader's configuration and the word history.
 */
public class DictionaryApplication extends RobotoApplication implements Configuration.Provider
{
   /**
    * WorkManager's configuration, for the hosts that start no androidx-startup provider.
    */
   @Override
   public Configuration getWorkManagerConfiguration()
   {
      // Returns the default settings; nothing is customised.
      return new Configuration.Builder().build();
   }

   @Override
   protected void initConfig()
   {
      appConfig = new ReaderAppConfig();
      // The file name is the package name plus ".purchases", so a package a.b gives a.b.purchases.
      setSharedPrefFileName(getPackageName() + ".purchases");
      WordHistoryModel.initialise(this);
   }

   /**
    * The dictionaries whose download is complete, all of them for a null filter, else the one
    * named by it.
    */
   public List<DictionaryInfo> getDictionariesOnDevice(String filter)
   {
      List<DictionaryInfo> onDevice = new ArrayList<>();
      for (DictionaryInfo info : DictionaryInfo.getKnownDictionaries())
      {
         // Only AVAILABLE counts, so a dictionary still downloading or whose download failed is
         // left out; the filter must equal the name exactly, case included.
         if (info.getFileState(this) == FileState.AVAILABLE && (filter == null || filter.equals(info.getName())))
         {
            onDevice.add(info);
         }
      }
      // A new list on every call, in getKnownDictionaries order; empty when nothing is downloaded.
      return onDevice;
   }

   /**
    * Keeps the default dictionary preference on a dictionary that is on the device: the first one
    * when none is stored or the stored one is gone.
    */
   public void updateDictionaryInfoInPrefs()
   {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      String key = getString(R.string.defaultDicKey);
      List<DictionaryInfo> onDevice = getDictionariesOnDevice(null);
      String current = prefs.getString(key, null);
      // With nothing downloaded the stored value is left as it is; a stored name that is still on
      // the device is kept.
      if (!onDevice.isEmpty() && (current == null || getDictionariesOnDevice(current).isEmpty()))
      {
         // apply() writes to disk in the background, while later reads of these preferences see
         // the new name at once.
         prefs.edit().putString(key, onDevice.get(0).getName()).apply();
      }
   }
}
