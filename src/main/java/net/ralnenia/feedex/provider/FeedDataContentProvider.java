/*
 * Stores feeds and entries in one SQLite file and serves them through content Uris. Every call
 * matches the Uri to a code, uses the feeds table for codes 1 to 5 and the entries table
 * otherwise, and joins the condition the Uri implies with the caller's selection, binding the
 * Uri's numeric segments before the caller's arguments. Writes notify observers: feed writes
 * notify all four feed lists, entry writes the Uri written to. notifyAllFromEntryUri lets other
 * code announce an entry change without going through the provider.
 */
package net.ralnenia.feedex.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.brinozo.app.RobotoApplication;

import net.ralnenia.feedex.provider.RobotoFeedData.EntryColumns;
import net.ralnenia.feedex.provider.RobotoFeedData.FeedColumns;

/**
 * SQLite provider of the feeds and entries tables described in RobotoFeedData.
 */
public class FeedDataContentProvider extends ContentProvider {
    private static final String DATABASE_NAME = "feeddata.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Feed codes must stay within FEEDS to GROUPED_FEEDS_2 and entry codes outside that range,
     * because isFeedUri picks the table by it.
     */
    private static final int FEEDS = 1;
    private static final int FEED = 2;
    private static final int GROUPS = 3;
    private static final int GROUPED_FEEDS = 4;
    private static final int GROUPED_FEEDS_2 = 5;
    private static final int ENTRIES = 10;
    private static final int ENTRY = 11;
    private static final int FAVORITES = 12;
    private static final int FAVORITE = 13;
    private static final int ENTRIES_FOR_FEED = 14;
    private static final int ENTRY_FOR_FEED = 15;
    private static final int ENTRIES_FOR_GROUP = 16;
    private static final int ENTRY_FOR_GROUP = 17;

    /**
     * A Uri that matches none of the patterns below gives NO_MATCH, which matchOrThrow turns into
     * an exception.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = RobotoFeedData.AUTHORITY;
        MATCHER.addURI(authority, "feeds", FEEDS);
        // The # stands for one numeric segment, so feeds/7 gives FEED; the digits are bound later
        // by args.
        MATCHER.addURI(authority, "feeds/#", FEED);
        MATCHER.addURI(authority, "groups", GROUPS);
        MATCHER.addURI(authority, "grouped_feeds", GROUPED_FEEDS);
        MATCHER.addURI(authority, "grouped_feeds_2", GROUPED_FEEDS_2);
        MATCHER.addURI(authority, "entries", ENTRIES);
        MATCHER.addURI(authority, "entries/#", ENTRY);
        MATCHER.addURI(authority, "favorites", FAVORITES);
        MATCHER.addURI(authority, "favorites/#", FAVORITE);
        // feeds/3/entries gives ENTRIES_FOR_FEED, the entries whose feedid is 3.
        MATCHER.addURI(authority, "feeds/#/entries", ENTRIES_FOR_FEED);
        MATCHER.addURI(authority, "feeds/#/entries/#", ENTRY_FOR_FEED);
        // A group's entries are those of the feeds whose groupid is the group's id.
        MATCHER.addURI(authority, "groups/#/entries", ENTRIES_FOR_GROUP);
        MATCHER.addURI(authority, "groups/#/entries/#", ENTRY_FOR_GROUP);
    }

    /**
     * Created in onCreate; the database itself is opened on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // url is UNIQUE, so inserting a feed whose url is already stored fails and insert
            // returns null. A group is a feeds row with isgroup 1, and a grouped feed's groupid
            // holds that row's _id.
            db.execSQL("CREATE TABLE feeds (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE, name TEXT,"
                    + " error TEXT, retrievefulltext INTEGER, isgroup INTEGER, groupid INTEGER, faviconurl TEXT,"
                    + " lastupdate INTEGER)");
            // feedid is a plain integer holding a feeds _id; the per-feed and per-group selections
            // match on it.
            db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedid INTEGER, title TEXT,"
                    + " abstract TEXT, mobilized TEXT, link TEXT, author TEXT, imageurl TEXT, date INTEGER,"
                    + " favorite INTEGER, isread INTEGER, enclosure TEXT, icon TEXT)");
            // Serves the feedid conditions used for per-feed and per-group entry lists.
            db.execSQL("CREATE INDEX entries_feedid ON entries (feedid)");
            db.execSQL("CREATE INDEX entries_link ON entries (link)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; no database work happens here.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static boolean isFeedUri(int match) {
        // Relies on FEEDS through GROUPED_FEEDS_2 being the consecutive codes 1 to 5.
        return match >= FEEDS && match <= GROUPED_FEEDS_2;
    }

    /** The selection that the Uri itself implies, its ids as parameters (see args), or null. */
    private static String uriSelection(int match) {
        // Each ? lines up with a numeric path segment that args collects in the same order.
        switch (match) {
            case FEED:
            case ENTRY:
            case FAVORITE:
                return "_id=?";
            case GROUPS:
                // GROUPS and FAVORITES filter on a column and take no id parameter.
                return "isgroup=1";
            case ENTRY_FOR_FEED:
                return "feedid=? AND _id=?";
            case ENTRY_FOR_GROUP:
                // groups/5/entries/9 gives the entries with _id 9 whose feed has groupid 5,
                // binding "5" then "9".
                return "feedid IN (SELECT _id FROM feeds WHERE groupid=?) AND _id=?";
            case FAVORITES:
                return "favorite=1";
            case ENTRIES_FOR_FEED:
                return "feedid=?";
            case ENTRIES_FOR_GROUP:
                return "feedid IN (SELECT _id FROM feeds WHERE groupid=?)";
            // FEEDS, GROUPED_FEEDS, GROUPED_FEEDS_2 and ENTRIES add no condition of their own.
            default:
                return null;
        }
    }

    /** The Uri's ids, in the order of uriSelection's parameters, then the caller's arguments. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        // Every all-digit segment counts, in path order: feeds/3/entries/12 gives ["3", "12"],
        // matching feedid=? AND _id=?.
        for (String segment : uri.getPathSegments()) {
            if (TextUtils.isDigitsOnly(segment)) {
                args.add(segment);
            }
        }
        if (selectionArgs != null) {
            // Caller arguments come after the Uri's ids, matching where(), which puts the caller's
            // selection after the Uri's condition.
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    /**
     * With neither condition the caller's null or empty selection is returned as is, so every row
     * matches.
     */
    private static String where(String uriSelection, String selection) {
        if (TextUtils.isEmpty(uriSelection)) {
            return selection;
        }
        if (TextUtils.isEmpty(selection)) {
            return uriSelection;
        }
        // The caller's selection is bracketed so an OR inside it cannot widen the Uri's condition:
        // _id=? AND (a OR b).
        return uriSelection + " AND (" + selection + ")";
    }

    private static int matchOrThrow(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // An unknown Uri reaches the caller of query, getType, insert, update or delete as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matchOrThrow(uri);
        String table = isFeedUri(match) ? RobotoFeedData.FEEDS_TABLE : RobotoFeedData.ENTRIES_TABLE;
        // A sort order given by the caller is always used as is.
        if (TextUtils.isEmpty(sortOrder)) {
            // Example: group 4 and its feeds 7 and 9 all sort on key 4, isgroup DESC puts the
            // group row first, then 7 and 9; top-level feed 5 follows on key 5.
            if (match == GROUPED_FEEDS || match == GROUPED_FEEDS_2) {
                // A group first, then its feeds; top-level feeds in their own place.
                sortOrder = "IFNULL(groupid, _id), isgroup DESC, _id";
            } else if (!isFeedUri(match)) {
                // Entry lists default to newest first; the feeds, feed and groups Uris get no
                // default order.
                sortOrder = "date DESC";
            }
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection, where(uriSelection(match), selection),
                args(uri, selectionArgs), null, null, sortOrder);
        // Ties the cursor to this Uri so the notifyChange calls made by insert, update and delete
        // reach whoever observes it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int match = matchOrThrow(uri);
        String item = isFeedUri(match) ? "feed" : "entry";
        // The single-row codes are those ending in an id: feeds/7 gives
        // vnd.android.cursor.item/vnd.feedex.feed, entries gives
        // vnd.android.cursor.dir/vnd.feedex.entry.
        boolean single = match == FEED || match == ENTRY || match == FAVORITE || match == ENTRY_FOR_FEED || match == ENTRY_FOR_GROUP;
        return (single ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE) + "/vnd.feedex." + item;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = matchOrThrow(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        Uri result;
        if (isFeedUri(match)) {
            // Inserting through the groups Uri marks the row as a group by adding isgroup=1 to the
            // caller's own values object.
            if (match == GROUPS) {
                values.put(FeedColumns.IS_GROUP, 1);
            }
            long id = db.insert(RobotoFeedData.FEEDS_TABLE, null, values);
            // -1 means the insert failed, for example on a duplicate url; nothing is notified
            // then.
            if (id == -1) {
                return null;
            }
            // The returned Uri comes from FeedColumns.CONTENT_URI(id) whichever feed Uri was used.
            result = FeedColumns.CONTENT_URI(id);
            notifyFeedsChanged(getContext());
        } else {
            if (match == ENTRIES_FOR_FEED) {
                // The feed id is path segment 1 of feeds/<id>/entries and replaces any feedid the
                // caller put in values.
                values.put(EntryColumns.FEED_ID, Long.parseLong(uri.getPathSegments().get(1)));
            }
            long id = db.insert(RobotoFeedData.ENTRIES_TABLE, null, values);
            if (id == -1) {
                return null;
            }
            // The new id is appended to the Uri used, so an insert through feeds/3/entries returns
            // feeds/3/entries/<id>.
            result = ContentUris.withAppendedId(uri, id);
            // Only the Uri used for the insert is notified.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = matchOrThrow(uri);
        String table = isFeedUri(match) ? RobotoFeedData.FEEDS_TABLE : RobotoFeedData.ENTRIES_TABLE;
        // Returns the number of rows changed; observers are notified only when at least one row
        // changed.
        int count = helper.getWritableDatabase().update(table, values, where(uriSelection(match), selection), args(uri, selectionArgs));
        if (count > 0) {
            if (isFeedUri(match)) {
                notifyFeedsChanged(getContext());
            } else {
                // Entry updates notify only the Uri passed in; notifyAllFromEntryUri covers the
                // wider set of lists.
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = matchOrThrow(uri);
        String table = isFeedUri(match) ? RobotoFeedData.FEEDS_TABLE : RobotoFeedData.ENTRIES_TABLE;
        int count = helper.getWritableDatabase().delete(table, where(uriSelection(match), selection), args(uri, selectionArgs));
        if (count > 0) {
            if (isFeedUri(match)) {
                notifyFeedsChanged(getContext());
            } else {
                getContext().getContentResolver().notifyChange(uri, null);
                // Deleting entries also notifies the all-entries list, which update does not.
                getContext().getContentResolver().notifyChange(EntryColumns.CONTENT_URI, null);
            }
        }
        return count;
    }

    /**
     * Any feed change notifies the plain, groups and both grouped feed lists, since one row can
     * appear in several of them.
     */
    private static void notifyFeedsChanged(Context context) {
        ContentResolver cr = context.getContentResolver();
        cr.notifyChange(FeedColumns.CONTENT_URI, null);
        cr.notifyChange(FeedColumns.GROUPS_CONTENT_URI, null);
        cr.notifyChange(FeedColumns.GROUPED_FEEDS_CONTENT_URI, null);
        cr.notifyChange(FeedColumns.GROUPED_FEEDS_CONTENT_URI_2, null);
    }

    /**
     * Tells the observers of an entry, of the list it was opened from, of all entries and of the feeds'
     * counts that the entry changed; the favourites list too when its favourite state changed.
     */
    public static void notifyAllFromEntryUri(Uri entryUri, boolean favoriteChanged) {
        // Uses the application's static context, so it can be called without a provider instance.
        ContentResolver cr = RobotoApplication.getContext().getContentResolver();
        cr.notifyChange(entryUri, null);
        cr.notifyChange(EntryColumns.PARENT_URI(entryUri.getPath()), null);
        cr.notifyChange(EntryColumns.CONTENT_URI, null);
        cr.notifyChange(FeedColumns.CONTENT_URI, null);
        if (favoriteChanged) {
            cr.notifyChange(EntryColumns.FAVORITES_CONTENT_URI, null);
        }
    }
}
