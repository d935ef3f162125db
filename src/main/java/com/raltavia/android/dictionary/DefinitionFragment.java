/*
 * Shows a word and its dictionary entry. onCreateView reads the word from the arguments,
 * findDatabasePath picks a database file, and lookUp runs the sense and sample queries to build
 * one formatted string for the definition view. A path argument wins over a dictionary name, the
 * name wins over the stored default, and any downloaded dictionary is the last resort. A missing
 * file or an SQLite failure shows the no-dictionary text, and a word with no senses shows the
 * not-found text.
 */
package com.raltavia.android.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinozo.ui.base.RobotoFragment;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The senses of one word in a WordNet SQLite dictionary, grouped by part of speech, each with its
 * definition and examples.
 */
public class DefinitionFragment extends RobotoFragment
{
   private static final String ARG_DICTIONARY_NAME = "dictionaryName";
   private static final String ARG_DATABASE_PATH = "databasePath";
   private static final String ARG_WORD = "word";

   /**
    * Matches the lowercased lemma. Rows come out with code 'n' first, 'v' second, every other code
    * third and 'r' last, each group by sense number, so lookUp can start a heading whenever the
    * part of speech changes. Columns: 0 synset id, 1 pos code, 2 definition.
    */
   private static final String SENSES_QUERY = "SELECT y.synsetid, y.pos, y.definition FROM words w"
         + " JOIN senses s ON s.wordid = w.wordid JOIN synsets y ON y.synsetid = s.synsetid"
         + " WHERE w.lemma = ? ORDER BY CASE y.pos WHEN 'n' THEN 0 WHEN 'v' THEN 1 WHEN 'r' THEN 3 ELSE 2 END,"
         + " s.sensenum";
   /**
    * Examples of one synset in stored order, bound to the synset id from column 0 of the sense
    * query.
    */
   private static final String SAMPLES_QUERY = "SELECT sample FROM samples WHERE synsetid = ? ORDER BY sampleid";

   /**
    * A null dictionary name and path look the word up in the default dictionary.
    */
   public static DefinitionFragment newInstance(String dictionaryName, String databasePath, String word)
   {
      // The values go into the argument Bundle so they are still there when the system recreates
      // the fragment.
      DefinitionFragment fragment = new DefinitionFragment();
      Bundle args = new Bundle();
      args.putString(ARG_DICTIONARY_NAME, dictionaryName);
      args.putString(ARG_DATABASE_PATH, databasePath);
      args.putString(ARG_WORD, word);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.dict_definition_fragment, container, false);
      String word = getArguments().getString(ARG_WORD);
      TextView wordView = view.findViewById(R.id.dict_word);
      wordView.setText(word);
      TextView definitionView = view.findViewById(R.id.dict_definition);
      // A null word becomes an empty string and surrounding spaces are trimmed, so "  Dog " is
      // looked up as "dog" once lookUp lowercases it.
      definitionView.setText(lookUp(word == null ? "" : word.trim(), findDatabasePath()));
      return view;
   }

   private String findDatabasePath()
   {
      String path = getArguments().getString(ARG_DATABASE_PATH);
      // An explicit path is returned as given even if no file is there; lookUp checks that the
      // file exists.
      if (path != null)
      {
         return path;
      }
      String name = getArguments().getString(ARG_DICTIONARY_NAME);
      if (name == null)
      {
         // No name argument: the stored default name is used; if none is stored it stays null, and
         // a null filter matches every downloaded dictionary.
         name = PreferenceManager.getDefaultSharedPreferences(getActivity())
               .getString(getString(R.string.defaultDicKey), null);
      }
      List<DictionaryInfo> dictionaries = ((DictionaryApplication) getActivity().getApplication())
            .getDictionariesOnDevice(name);
      // The named dictionary is not fully downloaded, so any dictionary on the device is used
      // instead.
      if (dictionaries.isEmpty())
      {
         dictionaries = ((DictionaryApplication) getActivity().getApplication()).getDictionariesOnDevice(null);
      }
      // Null when nothing is downloaded; lookUp turns that into the no-dictionary text.
      return dictionaries.isEmpty() ? null : dictionaries.get(0).getDatabasePath();
   }

   private String lookUp(String word, String databasePath)
   {
      Context context = getActivity();
      if (databasePath == null || !new File(databasePath).exists())
      {
         return context.getString(R.string.dict_no_dictionary);
      }
      StringBuilder text = new StringBuilder();
      SQLiteDatabase db = null;
      try
      {
         db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
         Cursor senses = db.rawQuery(SENSES_QUERY, new String[] {word.toLowerCase(Locale.ROOT)});
         String lastPos = null;
         int number = 0;
         while (senses.moveToNext())
         {
            // Several codes share one heading (every code other than n, v and r reads as
            // adjective), so headings are compared by their text rather than by code.
            String pos = partOfSpeech(context, senses.getString(1));
            if (!pos.equals(lastPos))
            {
               text.append(text.length() > 0 ? "\n\n" : "").append(pos);
               lastPos = pos;
               number = 0;
            }
            text.append("\n").append(++number).append(". ").append(senses.getString(2));
            // One extra query per sense; its cursor is closed before the next sense is read.
            Cursor samples = db.rawQuery(SAMPLES_QUERY, new String[] {senses.getString(0)});
            while (samples.moveToNext())
            {
               text.append("\n    \"").append(samples.getString(0)).append("\"");
            }
            samples.close();
         }
         senses.close();
      }
      catch (SQLiteException e)
      {
         // Any SQLite failure, such as a file that cannot be opened as a database, shows the
         // no-dictionary text instead of a partial definition.
         return context.getString(R.string.dict_no_dictionary);
      }
      finally
      {
         // Runs after the return in the catch block as well as after a normal run, so the database
         // is closed on both paths.
         if (db != null)
         {
            db.close();
         }
      }
      // Nothing appended means no sense matched; the trimmed word is formatted into the not-found
      // text.
      return text.length() > 0 ? text.toString() : context.getString(R.string.dict_word_not_found, word);
   }

   /**
    * WordNet's pos codes: n, v, r, and a with its satellite s for adjectives (listed in that order).
    */
   private static String partOfSpeech(Context context, String pos)
   {
      switch (pos)
      {
         case "n":
            return context.getString(R.string.dict_pos_noun);
         case "v":
            return context.getString(R.string.dict_pos_verb);
         case "r":
            return context.getString(R.string.dict_pos_adverb);
         default:
            // Every code other than n, v and r, including a and s, gets the adjective label.
            return context.getString(R.string.dict_pos_adjective);
      }
   }
}
