/*
 * Opens the reader on entries made with the ReaderTestData helpers, then checks the HTML handed to
 * its web view and what its menu items do to the entry row. open builds the reader with the entry
 * URI as intent data. oneEntry creates a feed with one entry and returns that entry's URI, nested
 * under the feed's entries URI.
 */
package roboto.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roboto.newsreader.ReaderTestData.entry;
import static roboto.newsreader.ReaderTestData.feed;
import static roboto.newsreader.ReaderTestData.isNull;
import static roboto.newsreader.ReaderTestData.waitFor;

import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;


import net.ralnenia.feedex.provider.RobotoFeedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboto.newsreader.androidwebviewselection.BTWebView;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    /**
     * A fixed entry time, so the rendered date can be compared with the device date format applied
     * to the same value.
     */
    private static final long DATE = 1700000000000L;

    public static EntryActivity open(Uri entry) {
        return Robolectric.buildActivity(EntryActivity.class, new Intent().setData(entry)).setup().get();
    }

    public static Uri oneEntry(String link) {
        long feedId = feed("Alpha News", "http://127.0.0.1/alpha");
        long id = entry(feedId, "Big headline", "<p>The body text.</p>", link, DATE, false);
        // The entry URI is the feed's entries URI with the entry id appended.
        return ContentUris.withAppendedId(RobotoFeedData.EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), id);
    }

    @Test
    public void rendersTheEntryMarksItReadAndItsMenuStarsMarksUnreadCopiesAndSharesTheLink() throws Exception {
        Uri entry = oneEntry("http://127.0.0.1/story");
        EntryActivity reader = open(entry);

        BTWebView web = reader.findViewById(R.id.entryWebView);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Big headline"));
        assertTrue(html.contains("Alpha News"));
        assertTrue(html.contains("The body text."));
        assertTrue(html.contains(DateFormat.getDateFormat(reader).format(DATE)));
        // Opening the entry sets its isread column.
        assertFalse("shown entry is read", isNull(entry, "isread"));

        // Each star click toggles favorite: set on the first click, null again on the second.
        shadowOf(reader).clickMenuItem(R.id.menu_star);
        assertFalse(isNull(entry, "favorite"));
        shadowOf(reader).clickMenuItem(R.id.menu_star);
        assertTrue(isNull(entry, "favorite"));

        shadowOf(reader).clickMenuItem(R.id.menu_mark_as_unread);
        // Marking unread is checked with waitFor, which polls until isread becomes null rather
        // than asserting at once.
        waitFor(() -> isNull(entry, "isread"));

        shadowOf(reader).clickMenuItem(R.id.menu_copy_clipboard);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the entry link on the clipboard as the first clip item.
        assertEquals("http://127.0.0.1/story", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Share starts a chooser wrapping an ACTION_SEND whose text is the title, a blank line,
        // the link, a blank line, then text beginning Read more news.
        shadowOf(reader).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Big headline\n\nhttp://127.0.0.1/story\n\nRead more news"));
    }

    @Test
    public void aFeedsScriptsAndHandlersAreNotPutOnThePage() {
        long feedId = feed("Alpha News", "http://127.0.0.1/alpha");
        // The body holds an onclick handler and a script tag, and both call the bridge's share
        // method.
        long id = entry(feedId, "Scripted", "<p onclick='injectedJSObject.onClickShare()'>Kept text</p>"
                + "<script>injectedJSObject.onClickShare()</script>", "http://127.0.0.1/s", DATE, false);
        EntryActivity reader = open(ContentUris.withAppendedId(RobotoFeedData.EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), id));

        String html = shadowOf((BTWebView) reader.findViewById(R.id.entryWebView)).getLastLoadDataWithBaseURL().data;
        // Kept text shows the paragraph survives. The count below uses split with limit -1, which
        // keeps trailing empty pieces, so pieces minus one equals the occurrences even when the
        // page ends with one: "xAyA" split on A gives x, y and an empty string, so two.
        assertTrue(html.contains("Kept text"));
        // Only the page's own share button calls the bridge.
        assertEquals(1, html.split("injectedJSObject.onClickShare", -1).length - 1);
    }
}
