/*
 * Checks how looked-up words reach WordHistoryModel and the dictionary dialog. In the reader, a
 * double-tapped word opens the dialog and goes to the front of the recent-words history; a single
 * letter is ignored. With no dictionary installed, the dialog opens on its web-results page, and
 * each web page loads the looked-up word. WordHistoryModel is a shared singleton, so the history
 * is emptied before use.
 */
package com.raltavia.android.roboto.wordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.raltavia.android.dictionary.R;

import net.ralnenia.feedex.provider.RobotoFeedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import roboto.newsreader.EntryActivity;
import roboto.newsreader.fragment.EntryFragment;

@RunWith(RobolectricTestRunner.class)
public class WordHistoryModelTest {

    @Test
    public void aDoubleTappedWordInTheReaderIsLookedUpAndRecordedNewestFirst() {
        WordHistoryModel history = WordHistoryModel.getInstance();
        // The keys are copied into a list before removal; removing while iterating the live key
        // set could throw ConcurrentModificationException.
        for (String word : new ArrayList<>(history.getWordList().keySet())) {
            history.removeWord(word);
        }
        // "apple" is recorded first so the test can check that the new word lands ahead of it.
        history.addNewWord("apple");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues feed = new ContentValues();
        feed.put("name", "Alpha");
        feed.put("url", "http://127.0.0.1/alpha");
        // A feed and one entry are inserted through the provider. The entry URI is then built
        // under that feed, and EntryActivity opens it with ACTION_VIEW.
        long feedId = ContentUris.parseId(resolver.insert(RobotoFeedData.FeedColumns.CONTENT_URI, feed));
        ContentValues entry = new ContentValues();
        entry.put("feedid", feedId);
        entry.put("title", "Luck");
        entry.put("abstract", "<p>Pure serendipity.</p>");
        entry.put("link", "http://127.0.0.1/alpha/1");
        entry.put("date", 1000L);
        long entryId = ContentUris.parseId(resolver.insert(RobotoFeedData.EntryColumns.CONTENT_URI, entry));
        Uri uri = ContentUris.withAppendedId(RobotoFeedData.EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), entryId);
        EntryActivity reader = Robolectric.buildActivity(EntryActivity.class, new Intent(Intent.ACTION_VIEW, uri))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EntryFragment page = null;
        // Only the EntryFragment among the reader's fragments can take the double tap; if several
        // exist, the last one is used.
        for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
            if (f instanceof EntryFragment) {
                page = (EntryFragment) f;
            }
        }

        // The padded text is recorded as "serendipity", so surrounding spaces are removed before
        // lookup and storage.
        page.onDoubleTap(new Rect(), " serendipity ");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("popupDialogFragment"));
        // getRecent5Words lists the newest word first, so the tapped word precedes "apple".
        assertEquals(Arrays.asList("serendipity", "apple"), history.getRecent5Words());

        // a single letter is no word to look up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.onDoubleTap(new Rect(), "a");
        assertEquals(Arrays.asList("serendipity", "apple"), history.getRecent5Words());
    }

    @Test
    public void withNoDictionaryTheDialogOpensOnWebResultsAndEachWebPageLoadsTheWord() {
        WordListActivity activity = Robolectric.setupActivity(WordListActivity.class);
        DictionaryDialogPagerFragment.showDictionaryDialog(activity, "serendipity");
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.getSupportFragmentManager().findFragmentByTag("popupDialogFragment")
                .getView().findViewById(R.id.jazzy_pager);
        // With no dictionary on the device, the dialog's initial page is the web-results tab.
        assertEquals("Web results", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        Map<String, String> loaded = new HashMap<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Selecting each page and idling lets its fragment be created and start loading before
            // it is read.
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            Object page = pager.getAdapter().instantiateItem(pager, i);
            // Only web pages are collected. Each is keyed by its title, and the value is the last
            // URL its WebView loaded according to Robolectric.
            if (page instanceof WebViewFragment) {
                loaded.put(pager.getAdapter().getPageTitle(i).toString(),
                        shadowOf(((WebViewFragment) page).mWebView).getLastLoadedUrl());
            }
        }
        // Each of the three web pages must have loaded an address containing the looked-up word;
        // the web-results query also adds a trailing phrase.
        Map<String, String> expected = new HashMap<>();
        expected.put("Wiktionary", "https://en.wiktionary.org/wiki/serendipity");
        expected.put("Wikipedia", "http://en.wikipedia.org/wiki/serendipity");
        expected.put("Web results", "https://www.google.com/search?q=serendipity meaning in english");
        assertEquals(expected, loaded);
    }
}
