/*
 * Checks the feed editing list: deleting a feed through its confirm dialog removes the feed row
 * and its entries, updates the list, and makes the screen return RESULT_OK. Feeds and entries are
 * inserted through the content resolver before the activity is built, and count() reads rows back
 * by URI.
 */
package roboto.newsreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import net.ralnenia.feedex.provider.RobotoFeedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditMyFeedsListActivityTest {

    @Test
    public void removingAFeedRemovesItsEntriesAndReturnsOk() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        long keep = addFeed(cr, "Keep", "https://example.org/keep.xml");
        long gone = addFeed(cr, "Gone", "https://example.org/gone.xml");
        // One entry for keep and two for gone; the nanoTime suffix keeps the two gone links
        // distinct.
        for (long feedId : new long[]{keep, gone, gone}) {
            ContentValues entry = new ContentValues();
            entry.put("feedid", feedId);
            entry.put("title", "story");
            entry.put("link", "https://example.org/" + feedId + "/" + System.nanoTime());
            cr.insert(RobotoFeedData.EntryColumns.CONTENT_URI, entry);
        }

        Activity activity = Robolectric.buildActivity(EditMyFeedsListActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list, 0, list.getAdapter().getItemId(0)); // ordered by name: "Gone"
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the delete and the list refresh finish before the counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, count(cr, RobotoFeedData.FeedColumns.CONTENT_URI(gone)));
        assertEquals(0, count(cr, RobotoFeedData.EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(gone)));
        // The other feed's single entry must survive the delete.
        assertEquals(1, count(cr, RobotoFeedData.EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(keep)));

        // Leaving the screen after the delete reports RESULT_OK to the caller.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Inserts a feed with name and URL and returns its id from the last path segment of the
     * inserted URI.
     */
    private static long addFeed(ContentResolver cr, String name, String url) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        return Long.parseLong(cr.insert(RobotoFeedData.FeedColumns.CONTENT_URI, values).getLastPathSegment());
    }

    private static int count(ContentResolver cr, Uri uri) {
        Cursor c = cr.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
