/*
 * Exercises FeedDataContentProvider through the ContentResolver. It inserts a group, a feed in
 * that group and an entry. It then checks that starring the entry puts it in the favourites list
 * and that notifyAllFromEntryUri notifies both the favourites and group list URIs. Read and unread
 * updates change the unread count that the grouped-feeds query reports. Observers record which
 * registered URI was notified.
 */
package net.ralnenia.feedex.provider;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import net.ralnenia.feedex.provider.RobotoFeedData.EntryColumns;
import net.ralnenia.feedex.provider.RobotoFeedData.FeedColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FeedDataContentProviderTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Holds the URIs passed to observe, not the URIs the provider notified, so a descendant
     * notification still counts as a change to its parent.
     */
    private final Set<Uri> changed = new HashSet<>();

    private void observe(Uri uri) {
        // notifyForDescendants is true, so changes to URIs beneath the observed one also count. A
        // null handler delivers onChange on the thread that sends the notification.
        cr.registerContentObserver(uri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri u) {
                changed.add(uri);
            }
        });
    }

    private int count(Uri uri) {
        Cursor c = cr.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The unread count that the home pager reads for a group's feed. */
    private int unreadOfGroupFeed(long groupId, long feedId) {
        // The projection's subquery is passed through as SQL, so it counts entries whose isread is
        // NULL for each feed row. The group filter picks the feed under that group, and the first
        // row must be the expected feed.
        Cursor c = cr.query(FeedColumns.GROUPED_FEEDS_CONTENT_URI_2, new String[]{"_id",
                "(SELECT COUNT(*) FROM entries WHERE isread IS NULL AND feedid=feeds._id)"}, "groupid=" + groupId, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(feedId, c.getLong(0));
        int n = c.getInt(1);
        c.close();
        return n;
    }

    @Test
    public void starAndReadUpdateTheListsAndNotifyThem() {
        ContentValues group = new ContentValues();
        group.put("name", "Group");
        group.put("isgroup", 1);
        // A group is a feed row with isgroup set; its id is the last path segment of the returned
        // URI.
        long groupId = Long.parseLong(cr.insert(FeedColumns.CONTENT_URI, group).getLastPathSegment());
        ContentValues feed = new ContentValues();
        feed.put("url", "http://127.0.0.1/f");
        feed.put("groupid", groupId);
        Uri feedUri = cr.insert(FeedColumns.CONTENT_URI, feed);
        // The feed id is path segment 1 of the URI that insert returns.
        long feedId = Long.parseLong(feedUri.getPathSegments().get(1));
        ContentValues entry = new ContentValues();
        entry.put("title", "t");
        Uri listUri = EntryColumns.ENTRIES_FOR_GROUP_CONTENT_URI(groupId);
        // The entry is inserted under its feed. It is then addressed under the group list URI so
        // that the update and notification follow the group path.
        Uri entryUri = Uri.withAppendedPath(listUri,
                cr.insert(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), entry).getLastPathSegment());
        assertEquals(1, count(listUri));
        assertEquals(0, count(EntryColumns.FAVORITES_CONTENT_URI));

        observe(listUri);
        observe(EntryColumns.FAVORITES_CONTENT_URI);
        ContentValues star = new ContentValues();
        star.put("favorite", 1);
        assertEquals(1, cr.update(entryUri, star, null, null));
        // The update itself is not what the observers are checked against. This explicit call with
        // true must notify both the favourites and the group list.
        FeedDataContentProvider.notifyAllFromEntryUri(entryUri, true);
        assertEquals(1, count(EntryColumns.FAVORITES_CONTENT_URI));
        assertTrue(changed.contains(EntryColumns.FAVORITES_CONTENT_URI));
        assertTrue(changed.contains(listUri));

        // Marking the entry read drops the group feed's unread count to 0, and marking it unread
        // restores 1, so isread goes from non-null back to NULL.
        assertEquals(1, cr.update(entryUri, RobotoFeedData.getReadContentValues(), null, null));
        assertEquals(0, unreadOfGroupFeed(groupId, feedId));
        assertEquals(1, cr.update(entryUri, RobotoFeedData.getUnreadContentValues(), null, null));
        assertEquals(1, unreadOfGroupFeed(groupId, feedId));
    }
}
