package com.raltavia.android.roboto.wordlist;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Process-wide history of searched words, each mapped to its last search time in milliseconds.
 * Insertion order is recency order. Stored as JSON in private preferences.
 */
public class WordHistoryModel {

    private static final String TAG = "WordHistoryModel";

    private static WordHistoryModel instance;

    @Expose
    private LinkedHashMap<String, Long> wordList;

    private final SharedPreferences sharedPreferencesInstance;

    private final Gson gson;

    private WordHistoryModel(Context context) {
        sharedPreferencesInstance = context.getSharedPreferences(KEY_WORD_HISTORY_MODEL, Context.MODE_PRIVATE);
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    private static final String KEY_WORD_HISTORY_MODEL = "key_word_history_model";

    /**
     * Returns null until initialise has run.
     */
    public static WordHistoryModel getInstance() {
        return instance;
    }

    private void saveModel() {
        SharedPreferences.Editor editor = sharedPreferencesInstance.edit();
        // Serializes the singleton instance, not this object. apply writes asynchronously.
        editor.putString(KEY_WORD_HISTORY_MODEL, gson.toJson(instance));
        editor.apply();
    }


    /**
     * Moves the word to the end of the history, stamped with the current time, and saves the history.
     *
     * @param word - key to be added to hashmap
     */
    public void addNewWord(String word) {
        // Removing first makes put append the word at the end. A plain put on an existing key
        // keeps its old position. E.g. [a,b,c] plus a gives [b,c,a].
        if (wordList.containsKey(word)) {
            wordList.remove(word);
        }
        wordList.put(word, System.currentTimeMillis());
        saveModel();
    }

    /**
     * @return up to 5 most recently searched words, newest first
     */
    public ArrayList<String> getRecent5Words() {
        // Newest first, e.g. [a..g] gives [g,f,e,d,c]. A history of 2 gives both words.
        ArrayList<String> copyOfKeys = new ArrayList<>(wordList.keySet());
        Collections.reverse(copyOfKeys);
        ArrayList<String> slicedList = new ArrayList<>();
        if (copyOfKeys.size() > 0) {
            for (int i = 0; i < 5; i++) {
                slicedList.add(copyOfKeys.get(i));
                // Stops once every word is taken when there are fewer than 5.
                if (i + 1 == copyOfKeys.size()) {
                    break;
                }
            }
        }

        return slicedList;
    }

    /**
     * Returns all the searched words mapped to the time they were last searched
     *
     * @return
     */
    public LinkedHashMap<String, Long> getWordList() {
        // Returns the live map. Changes made by callers are not saved.
        return wordList;
    }

    public void loadModel() {
        String jsonModel = sharedPreferencesInstance.getString(KEY_WORD_HISTORY_MODEL, null);
        if (jsonModel != null) {
            WordHistoryModel wordHistoryModel = gson.fromJson(jsonModel, WordHistoryModel.class);
            // Only the map is taken from the parsed object.
            wordList = wordHistoryModel.wordList;

        }

        // Covers both no saved JSON and JSON without a word list.
        if (wordList == null) {
            wordList = new LinkedHashMap<>();
        }
    }

    public void removeWord(String word) {
        wordList.remove(word);
        saveModel();
    }

    /**
     * Initializes the instance with context object and loads the saved history.
     *
     * @param context - An android context object
     */
    public static void initialise(Context context) {
        // Later calls are ignored, including calls with a different context.
        if (instance == null) {
            instance = new WordHistoryModel(context);
            instance.loadModel();
        }

    }
}
