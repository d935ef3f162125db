package com.raltavia.android.dictionary;

import com.brinozo.app.RobotoApplication;
import com.raltavia.android.roboto.wordlist.WordHistoryModel;

import roboto.newsreader.ReaderAppConfig;

/**
 * The manifest's application: the news reader's configuration and the word history.
 */
public class DictionaryApplication extends RobotoApplication
{
   @Override
   protected void initConfig()
   {
      appConfig = new ReaderAppConfig();
      setSharedPrefFileName(getPackageName() + ".purchases");
      WordHistoryModel.initialise(this);
   }
}
