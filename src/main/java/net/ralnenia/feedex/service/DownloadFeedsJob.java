/*
 * Refreshes feeds into the provider and then fetches full article text for queued entries. setData
 * must run first; doWorkMain then either only drains the full-text queue or refreshes every
 * non-group feed, or the one feed named in the input, before draining it. refreshFeed downloads
 * the XML, tells RSS/RDF from Atom, turns each item into ContentValues, skips expired and
 * already-stored items, inserts the rest and queues the new ids when the feed asks for full text.
 * The static queue is shared state: addEntriesToMobilize fills it, getMobilizingTaskId reads it
 * and mobilizeAllEntries empties it, all under the map's lock.
 */
package net.ralnenia.feedex.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.work.Data;

import com.brinozo.app.RobotoApplication;

import core.common.events.ErrorMessage;
import core.common.events.EventBusHelper;

import net.ralnenia.feedex.provider.RobotoFeedData.EntryColumns;
import net.ralnenia.feedex.provider.RobotoFeedData.FeedColumns;
import net.ralnenia.feedex.utils.NetworkUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Safelist;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads feeds (RSS 2.0, RDF or Atom) into the provider and fetches the full text of queued entries.
 */
public class DownloadFeedsJob {
    /**
     * The formats are tried in order and the first that parses wins: RFC 822 variants first, then
     * ISO 8601, then date only. "yyyy-MM-dd" is last because it would also accept the start of a
     * full ISO timestamp and drop its time.
     */
    private static final String[] DATE_FORMATS = {"EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z",
            "EEE, d MMM yyyy HH:mm Z", "EEE, d MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd"};

    /** Entries waiting for their full text, by entry id, each with its task id. */
    private static final Map<Long, Long> ENTRIES_TO_MOBILIZE = new LinkedHashMap<>();
    /**
     * Task ids start at 1, so the -1 that getMobilizingTaskId returns for "not queued" never
     * matches a real id. Each newly queued entry takes the next number.
     */
    private static final AtomicLong NEXT_TASK_ID = new AtomicLong(1);

    /**
     * Both fields stay null until setData is called, and doWorkMain dereferences them.
     */
    private Context context;
    private Data data;

    public void setData(Context context, Data data) {
        this.context = context;
        this.data = data;
    }

    /** Queues the entries that have a link for the next mobilize action. */
    public static void addEntriesToMobilize(long[] entryIds) {
        ContentResolver cr = RobotoApplication.getContext().getContentResolver();
        for (long entryId : entryIds) {
            // This runs one query per id. Ids whose row does not exist give an empty cursor and
            // are skipped like entries without a link, since there is no page to fetch.
            Cursor cursor = cr.query(ContentUris.withAppendedId(EntryColumns.CONTENT_URI, entryId),
                    new String[]{EntryColumns.LINK}, null, null, null);
            boolean hasLink = cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0));
            if (cursor != null) {
                cursor.close();
            }
            if (hasLink) {
                synchronized (ENTRIES_TO_MOBILIZE) {
                    // An entry that is already queued keeps its first task id and its place.
                    // Because the map keeps insertion order, mobilizeAllEntries handles the oldest
                    // request first.
                    if (!ENTRIES_TO_MOBILIZE.containsKey(entryId)) {
                        ENTRIES_TO_MOBILIZE.put(entryId, NEXT_TASK_ID.getAndIncrement());
                    }
                }
            }
        }
    }

    /** The task that will fetch the entry's full text, or -1 when it is not queued. */
    public static long getMobilizingTaskId(long entryId) {
        // The lock is needed because callers on other threads read the map while
        // mobilizeAllEntries removes from it.
        synchronized (ENTRIES_TO_MOBILIZE) {
            Long taskId = ENTRIES_TO_MOBILIZE.get(entryId);
            return taskId == null ? -1 : taskId;
        }
    }

    public void doWorkMain() {
        // A mobilize-only run refreshes no feeds.
        if (data.getBoolean("is_action_mobilize_feeds", false)) {
            mobilizeAllEntries();
            return;
        }

        ContentResolver cr = context.getContentResolver();
        // The feed id arrives as a string. Long.parseLong throws NumberFormatException on a
        // non-numeric value before any feed is touched.
        String feedId = data.getString("feedid");
        // Without an id, every row that is not a group is refreshed (isgroup NULL or 0). With an
        // id, that one row is used and there is no group filter.
        Cursor cursor = feedId == null
                ? cr.query(FeedColumns.CONTENT_URI, new String[]{FeedColumns._ID, FeedColumns.URL, FeedColumns.NAME, FeedColumns.RETRIEVE_FULLTEXT},
                        "isgroup IS NULL OR isgroup=0", null, null)
                : cr.query(FeedColumns.CONTENT_URI(Long.parseLong(feedId)), new String[]{FeedColumns._ID, FeedColumns.URL, FeedColumns.NAME, FeedColumns.RETRIEVE_FULLTEXT},
                        null, null, null);
        List<String> failedFeeds = new ArrayList<>();
        // Column indexes follow the projection: 0 _id, 1 url, 2 name, 3 retrievefulltext. Full
        // text is requested only when the flag is exactly 1.
        while (cursor != null && cursor.moveToNext()) {
            String url = cursor.getString(1);
            String error = refreshFeed(cursor.getLong(0), url, cursor.getString(2), cursor.getInt(3) == 1);
            if (error != null) {
                // A failed feed is reported by its name, or by its URL when the name is NULL.
                failedFeeds.add(cursor.isNull(2) ? url : cursor.getString(2));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Draining runs after all feeds, so entries queued by any refreshFeed in this run are
        // fetched once, together with any queued earlier.
        mobilizeAllEntries();

        // A refresh that the user asked for tells which feeds failed; an automatic one stays quiet.
        if (!failedFeeds.isEmpty() && !data.getBoolean("from_auto_refresh", false)) {
            EventBusHelper.post(new ErrorMessage("Could not refresh: " + TextUtils.join(", ", failedFeeds)));
        }
    }

    /** Downloads one feed and stores its new entries; returns the error stored on the feed, or null. */
    private String refreshFeed(long feedId, String url, String name, boolean retrieveFullText) {
        ContentResolver cr = context.getContentResolver();
        ContentValues feedValues = new ContentValues();
        String error = null;
        try {
            HttpURLConnection connection = NetworkUtils.setupConnection(url);
            Document doc;
            try {
                // A null charset lets jsoup detect the encoding from the document. The feed URL is
                // the base for absUrl in parseAtomEntry. The XML parser keeps tags such as
                // "content:encoded" and adds no HTML structure.
                doc = Jsoup.parse(NetworkUtils.getConnectionInputStream(connection), null, url, Parser.xmlParser());
            } finally {
                // The connection is released once parsing has read the stream, even when parsing
                // throws.
                connection.disconnect();
            }
            // RSS 2.0 and RDF documents have a channel element, while Atom has a feed element.
            // Both are found anywhere in the tree, compared without regard to case.
            Element channel = first(doc, "channel");
            boolean atom = false;
            if (channel == null) {
                channel = first(doc, "feed");
                atom = true;
            }
            if (channel == null) {
                throw new IOException("Not an RSS or Atom feed");
            }
            List<Element> items = new ArrayList<>();
            // Items are collected from the whole document, not from channel's children, because
            // RDF places its items beside the channel element rather than inside it.
            for (Element item : doc.getAllElements()) {
                if (item.tagName().equalsIgnoreCase(atom ? "entry" : "item")) {
                    items.add(item);
                }
            }
            Uri entriesUri = EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId);
            List<Long> newEntries = new ArrayList<>();
            // Items that the clean-up would remove are not stored (again).
            long expiryTime = DeleteFeedsWorker.getEntriesExpiryTime();
            for (Element item : items) {
                ContentValues values = atom ? parseAtomEntry(item) : parseRssItem(item);
                // DATE is always set, since parseDate returns a time for every item. Items without
                // a readable date get the current time and so are never dropped here.
                if (values.getAsLong(EntryColumns.DATE) < expiryTime) {
                    continue;
                }
                String link = values.getAsString(EntryColumns.LINK);
                // Duplicates are matched by link, or by title when the link is empty. The query is
                // limited to this feed's entries, so the same link in two feeds is stored twice.
                String key = TextUtils.isEmpty(link) ? EntryColumns.TITLE : EntryColumns.LINK;
                Cursor existing = cr.query(entriesUri, new String[]{EntryColumns._ID}, key + "=?",
                        new String[]{String.valueOf(values.getAsString(key))}, null);
                boolean exists = existing != null && existing.moveToFirst();
                if (existing != null) {
                    existing.close();
                }
                if (!exists) {
                    // The returned Uri ends with the new row's id, which parseId extracts. Only
                    // rows inserted in this run are queued for full text.
                    Uri entryUri = cr.insert(entriesUri, values);
                    if (entryUri != null) {
                        newEntries.add(ContentUris.parseId(entryUri));
                    }
                }
            }
            if (retrieveFullText && !newEntries.isEmpty()) {
                long[] ids = new long[newEntries.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = newEntries.get(i);
                }
                addEntriesToMobilize(ids);
            }
            // The channel title fills the name only when the feed has none, so a name already set
            // is kept. For Atom the title comes from the feed element.
            if (TextUtils.isEmpty(name)) {
                feedValues.put(FeedColumns.NAME, childText(channel, "title"));
            }
            feedValues.put(FeedColumns.LAST_UPDATE, System.currentTimeMillis());
            // A successful refresh clears any earlier error and stamps LAST_UPDATE.
            feedValues.putNull(FeedColumns.ERROR);
        } catch (Exception e) {
            // Every failure yields a non-null error: an HTTP status, a parse problem or the
            // not-a-feed check. doWorkMain relies on that to list the feed as failed.
            error = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            feedValues.put(FeedColumns.ERROR, error);
        }
        // The update runs on both paths. After a failure only ERROR changes, so LAST_UPDATE still
        // shows the last success.
        cr.update(FeedColumns.CONTENT_URI(feedId), feedValues, null, null);
        // Observers of all entries are notified even when nothing was inserted.
        cr.notifyChange(EntryColumns.CONTENT_URI, null);
        return error;
    }

    private static ContentValues parseRssItem(Element item) {
        ContentValues values = new ContentValues();
        values.put(EntryColumns.TITLE, childText(item, "title"));
        values.put(EntryColumns.LINK, childText(item, "link"));
        String description = childText(item, "description");
        String content = childText(item, "content:encoded");
        // The longer text wins. For example, a 120-character description and a 3000-character
        // content:encoded store the content, and a missing content leaves the description.
        values.put(EntryColumns.ABSTRACT, content != null && (description == null || content.length() > description.length()) ? content : description);
        String author = childText(item, "author");
        // If there is no author element, the item falls back to dc:creator.
        values.put(EntryColumns.AUTHOR, author != null ? author : childText(item, "dc:creator"));
        String date = childText(item, "pubDate");
        // Without pubDate the item's dc:date is used. If both are missing, parseDate returns the
        // current time.
        values.put(EntryColumns.DATE, parseDate(date != null ? date : childText(item, "dc:date")));
        Element enclosure = child(item, "enclosure");
        if (enclosure != null && enclosure.hasAttr("url")) {
            // The enclosure is stored as url, type and length joined by "[@]"; jsoup gives "" for
            // a missing attribute. For example, "a.mp3", "audio/mpeg" and "1000" become
            // "a.mp3[@]audio/mpeg[@]1000".
            values.put(EntryColumns.ENCLOSURE, enclosure.attr("url") + "[@]" + enclosure.attr("type") + "[@]" + enclosure.attr("length"));
        }
        // media:content is preferred over media:thumbnail. A media element without url gives "",
        // so putImageUrl falls back to the text's first image.
        Element media = child(item, "media:content");
        if (media == null) {
            media = child(item, "media:thumbnail");
        }
        putImageUrl(values, media != null ? media.attr("url") : null);
        return values;
    }

    private static ContentValues parseAtomEntry(Element entry) {
        ContentValues values = new ContentValues();
        values.put(EntryColumns.TITLE, childText(entry, "title"));
        for (Element link : entry.children()) {
            if (!link.tagName().equalsIgnoreCase("link")) {
                continue;
            }
            String rel = link.attr("rel");
            // A link with no rel or rel "alternate" becomes the entry link, and the last such link
            // wins. absUrl resolves a relative href against the feed URL, and the raw href is kept
            // when resolving gives "".
            if (rel.isEmpty() || rel.equals("alternate")) {
                values.put(EntryColumns.LINK, link.absUrl("href").isEmpty() ? link.attr("href") : link.absUrl("href"));
            } else if (rel.equals("enclosure")) {
                values.put(EntryColumns.ENCLOSURE, link.attr("href") + "[@]" + link.attr("type") + "[@]" + link.attr("length"));
            }
        }
        String content = childText(entry, "content");
        // Full content is preferred over summary, regardless of their lengths, unlike the RSS
        // rule.
        values.put(EntryColumns.ABSTRACT, content != null ? content : childText(entry, "summary"));
        Element author = child(entry, "author");
        if (author != null) {
            // Only the author's name child is stored; other author children are ignored.
            values.put(EntryColumns.AUTHOR, childText(author, "name"));
        }
        String date = childText(entry, "published");
        // The date comes from published, or from updated when published is missing.
        values.put(EntryColumns.DATE, parseDate(date != null ? date : childText(entry, "updated")));
        // Atom entries get an image only from their own text.
        putImageUrl(values, null);
        return values;
    }

    /** The given image, else the first image of the entry's text. */
    private static void putImageUrl(ContentValues values, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl) && values.getAsString(EntryColumns.ABSTRACT) != null) {
            // The abstract is parsed as HTML and the first img with a src wins. The src is stored
            // as written, so it may be relative.
            Element img = Jsoup.parse(values.getAsString(EntryColumns.ABSTRACT)).selectFirst("img[src]");
            imageUrl = img != null ? img.attr("src") : null;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            values.put(EntryColumns.IMAGE_URL, imageUrl);
        }
    }

    private static long parseDate(String text) {
        if (text != null) {
            // ISO offsets ("Z", "+02:00") in the RFC 822 form ("+0000", "+0200") that "Z" reads on every API level.
            String value = text.trim().replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
            for (String format : DATE_FORMATS) {
                try {
                    // A new formatter is made for each attempt because SimpleDateFormat keeps
                    // state. parse(String) may stop before the end of the text, which is why the
                    // format order matters.
                    Date date = new SimpleDateFormat(format, Locale.US).parse(value);
                    if (date != null) {
                        return date.getTime();
                    }
                } catch (ParseException ignored) {
                }
            }
        }
        // Null or unparseable text gives the current time, which also keeps the item from being
        // dropped as expired.
        return System.currentTimeMillis();
    }

    private static Element first(Document doc, String tag) {
        // getAllElements walks the document in order, starting from the root, so the outermost
        // match comes first.
        for (Element element : doc.getAllElements()) {
            if (element.tagName().equalsIgnoreCase(tag)) {
                return element;
            }
        }
        return null;
    }

    private static Element child(Element parent, String tag) {
        // Only direct children are searched, compared without regard to case, so "pubDate" also
        // matches "pubdate".
        for (Element element : parent.children()) {
            if (element.tagName().equalsIgnoreCase(tag)) {
                return element;
            }
        }
        return null;
    }

    private static String childText(Element parent, String tag) {
        Element element = child(parent, tag);
        if (element == null) {
            return null;
        }
        // text() joins the text of all descendants. Blank text counts as missing, so callers' null
        // fallbacks apply.
        String text = element.text().trim();
        return text.isEmpty() ? null : text;
    }

    /** Fetches the article page of every queued entry and stores its main text in "mobilized". */
    private void mobilizeAllEntries() {
        ContentResolver cr = context.getContentResolver();
        // Each pass peeks at the oldest id but leaves it queued while fetching, so
        // getMobilizingTaskId still reports it. Entries queued during the loop are handled in the
        // same run.
        while (true) {
            long entryId;
            synchronized (ENTRIES_TO_MOBILIZE) {
                if (ENTRIES_TO_MOBILIZE.isEmpty()) {
                    return;
                }
                entryId = ENTRIES_TO_MOBILIZE.keySet().iterator().next();
            }
            Uri entryUri = ContentUris.withAppendedId(EntryColumns.CONTENT_URI, entryId);
            // A deleted entry gives an empty cursor, so nothing is fetched but the id is still
            // removed below.
            Cursor cursor = cr.query(entryUri, new String[]{EntryColumns.LINK, EntryColumns.FEED_ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String link = cursor.getString(0);
                long feedId = cursor.getLong(1);
                try {
                    // A null link makes new URL throw, which the catch below absorbs.
                    HttpURLConnection connection = NetworkUtils.setupConnection(link);
                    try {
                        // The article page goes through jsoup's HTML parser, unlike the feed, with
                        // the link as the base for relative URLs.
                        Document page = Jsoup.parse(NetworkUtils.getConnectionInputStream(connection), null, link);
                        // Only the chosen block is kept, reduced to basic tags and images, with
                        // relative links made absolute against the page link.
                        String text = Jsoup.clean(mainElement(page).html(), link, Safelist.basicWithImages());
                        ContentValues values = new ContentValues();
                        values.put(EntryColumns.MOBILIZED_HTML, text);
                        // Listeners on the entry's per-feed Uri are notified only when the row was
                        // actually updated.
                        if (cr.update(entryUri, values, null, null) > 0) {
                            cr.notifyChange(ContentUris.withAppendedId(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), entryId), null);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                    // The entry keeps its abstract.
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            synchronized (ENTRIES_TO_MOBILIZE) {
                // The id is removed whether the fetch worked or not, so a failing page cannot keep
                // the loop running forever.
                ENTRIES_TO_MOBILIZE.remove(entryId);
            }
            // Tells the reader that this entry is no longer waiting, fetched or not.
            cr.notifyChange(entryUri, null);
        }
    }

    /** The page's article element, else the block holding the most paragraph text, else the body. */
    private static Element mainElement(Document page) {
        Element article = page.selectFirst("article");
        if (article != null) {
            return article;
        }
        Element best = page.body();
        int bestLength = 0;
        // Each block is scored by the text of its direct p children only. For example, a div with
        // paragraphs of 200, 300 and 100 characters scores 600 and beats a section with one
        // 400-character paragraph. Ties keep the earlier block, and the body stays when no block
        // has paragraph text.
        for (Element block : page.select("main, section, div, td")) {
            int length = 0;
            for (Element p : block.children()) {
                if (p.tagName().equals("p")) {
                    length += p.text().length();
                }
            }
            if (length > bestLength) {
                bestLength = length;
                best = block;
            }
        }
        return best;
    }
}
