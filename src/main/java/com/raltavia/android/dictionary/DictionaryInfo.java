/*
 * Ties a dictionary's display name to the key suffix under which DictionaryDownloads tracks its
 * download state and to the path of its database file. getKnownDictionaries builds the list afresh
 * on each call, so the path follows StoragePaths.getDictionaryDirectory() at the time of the call.
 */
package com.raltavia.android.dictionary;

import android.content.Context;

import com.brinozo.file.DictionaryDownloads;
import com.brinozo.file.FileState;
import com.brinozo.file.StoragePaths;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * A dictionary the app knows: its name, the key suffix its download state is stored under and
 * the path of its database.
 */
public class DictionaryInfo
{
   /**
    * The name is what the default-dictionary preference stores and what getDictionariesOnDevice
    * compares, so a renamed dictionary no longer matches a saved name.
    */
   public static final String WORDNET_NAME = "WordNet 3.0 (English)";

   private final String name;
   private final String keySuffix;
   private final String databasePath;

   public DictionaryInfo(String name, String keySuffix, String databasePath)
   {
      this.name = name;
      this.keySuffix = keySuffix;
      this.databasePath = databasePath;
   }

   /**
    * Every dictionary that can be downloaded, on the device or not.
    */
   public static List<DictionaryInfo> getKnownDictionaries()
   {
      // A one-element immutable list: the key suffix is StoragePaths.dictionaryFolder and the path
      // is the database file inside the dictionary directory.
      return Collections.singletonList(new DictionaryInfo(WORDNET_NAME, StoragePaths.dictionaryFolder,
            new File(StoragePaths.getDictionaryDirectory(), StoragePaths.databaseFileName).getPath()));
   }

   public String getName()
   {
      return name;
   }

   public String getDatabasePath()
   {
      return databasePath;
   }

   public FileState getFileState(Context context)
   {
      // Asks DictionaryDownloads on every call; no state is cached here.
      return DictionaryDownloads.getFileState(context, keySuffix);
   }
}
