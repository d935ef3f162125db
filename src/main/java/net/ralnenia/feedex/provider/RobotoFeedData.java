package net.ralnenia.feedex.provider;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Contract of the feed provider: tables "feeds" and "entries" and the Uris that reach them.
 */
public class RobotoFeedData {
    public static final String AUTHORITY = "net.ralnenia.feedex.provider.FeedData";
    public static final String CONTENT = "content://";
    /**
     * The bare authority Uri with no table path, which is the common prefix of every Uri below.
     */
    public static final Uri BASE_URI = Uri.parse(CONTENT + AUTHORITY);

    public static final String FEEDS_TABLE = "feeds";
    public static final String ENTRIES_TABLE = "entries";

    public static final class FeedColumns {
        public static final String _ID = "_id";
        public static final String URL = "url";
        public static final String NAME = "name";
        public static final String ERROR = "error";
        public static final String RETRIEVE_FULLTEXT = "retrievefulltext";
        public static final String IS_GROUP = "isgroup";
        public static final String GROUP_ID = "groupid";
        /**
         * The constant's name differs from its column name ("faviconurl"), so queries must use the
         * constant and not a name guessed from it.
         */
        public static final String ICON_URL = "faviconurl";
        public static final String LAST_UPDATE = "lastupdate";

        /** All feeds and groups. */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + "/feeds");
        /** Groups only. */
        public static final Uri GROUPS_CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + "/groups");
        /** Feeds and groups, ordered group by group. */
        public static final Uri GROUPED_FEEDS_CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + "/grouped_feeds");
        /** Feeds and groups; raw subqueries over feeds/entries may be given in the projection. */
        public static final Uri GROUPED_FEEDS_CONTENT_URI_2 = Uri.parse(CONTENT + AUTHORITY + "/grouped_feeds_2");

        /**
         * Returns a single-feed Uri. For example, feedId 3 gives ".../feeds/3", which the download
         * job updates after every refresh.
         */
        public static Uri CONTENT_URI(long feedId) {
            return Uri.parse(CONTENT + AUTHORITY + "/feeds/" + feedId);
        }
    }

    public static final class EntryColumns {
        public static final String _ID = "_id";
        public static final String FEED_ID = "feedid";
        public static final String TITLE = "title";
        public static final String ABSTRACT = "abstract";
        public static final String MOBILIZED_HTML = "mobilized";
        public static final String LINK = "link";
        public static final String AUTHOR = "author";
        public static final String IMAGE_URL = "imageurl";
        public static final String DATE = "date";
        /**
         * The column is named "favorite", not "isfavorite", unlike IS_READ and IS_GROUP.
         */
        public static final String IS_FAVORITE = "favorite";
        public static final String IS_READ = "isread";
        public static final String ENCLOSURE = "enclosure";
        public static final String ICON = "icon";

        /** All entries. */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + "/entries");
        /** Entries marked favourite. */
        public static final Uri FAVORITES_CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + "/favorites");

        /**
         * Returns the entries of one feed, for example ".../feeds/3/entries". The download job
         * inserts into this Uri and appends an entry id to it for change notifications.
         */
        public static Uri ENTRIES_FOR_FEED_CONTENT_URI(long feedId) {
            return Uri.parse(CONTENT + AUTHORITY + "/feeds/" + feedId + "/entries");
        }

        /**
         * Returns the same nested form keyed by a group id, for example ".../groups/7/entries".
         */
        public static Uri ENTRIES_FOR_GROUP_CONTENT_URI(long groupId) {
            return Uri.parse(CONTENT + AUTHORITY + "/groups/" + groupId + "/entries");
        }

        /** The list Uri of an entry Uri's path (the path without its last segment, the entry's _id). */
        public static Uri PARENT_URI(String path) {
            // The path must contain a '/', otherwise lastIndexOf returns -1 and substring throws.
            // For example, "/feeds/3/entries/42" gives ".../feeds/3/entries", and "/entries/42"
            // gives ".../entries".
            return Uri.parse(CONTENT + AUTHORITY + path.substring(0, path.lastIndexOf('/')));
        }
    }

    /**
     * Read is stored as true, while unread (below) is stored as NULL rather than false.
     */
    public static ContentValues getReadContentValues() {
        ContentValues values = new ContentValues();
        values.put(EntryColumns.IS_READ, true);
        return values;
    }

    public static ContentValues getUnreadContentValues() {
        ContentValues values = new ContentValues();
        // Sets IS_READ to SQL NULL, so in the stored data an unread entry has no value in that
        // column.
        values.putNull(EntryColumns.IS_READ);
        return values;
    }
}
