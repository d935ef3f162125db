/*
 * Exercises the feed fetching service end to end against a local HTTP server that serves fixed
 * RSS, Atom, non-feed and article pages. Each test inserts feed rows through the content resolver
 * and starts the service with an action string via runService. It then reads feed and entry rows
 * back with feed() and count(). A Listener registered in setUp and removed in tearDown gathers the
 * error and info events posted on the event bus, so each test starts with empty lists. Some tests
 * also drive the home screen, the reader page, the cleanup worker and the download worker
 * directly, to check the same storage path.
 */
package net.ralnenia.feedex.service;

import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;

import roboto.newsreader.EntryActivity;
import roboto.newsreader.R;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.sun.net.httpserver.HttpServer;

import core.common.events.ErrorMessage;
import core.common.events.EventBusHelper;

import net.ralnenia.feedex.provider.RobotoFeedData.EntryColumns;
import net.ralnenia.feedex.provider.RobotoFeedData.FeedColumns;
import net.ralnenia.feedex.utils.PrefUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.preference.PreferenceManager;

import java.io.OutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboto.newsreader.HomeActivity;
import roboto.newsreader.R;
import roboto.newsreader.fragment.InfoMessage;

@RunWith(RobolectricTestRunner.class)
public class FetcherServiceTest {
    // Items of the feeds are dated within the default keep time of 4 days.
    private static final long DATE = (System.currentTimeMillis() / 1000 - 3600) * 1000;
    /**
     * DATE is one hour before now, cut to whole seconds: for a clock at 1,000,000,123,456 ms it is
     * 999,996,523,000. RFC 1123 text holds only seconds, so the pubDate parsed back from the first
     * item can equal DATE exactly, as the first test asserts. The second item has no date and only
     * CDATA markup as its description, so one document yields two stored entries.
     */
    private static final String RSS = "<rss version=\"2.0\"><channel><title>Local News</title>"
            + "<item><title>First</title><link>http://h/1</link><description>One</description>"
            + "<pubDate>" + rfc822(DATE) + "</pubDate></item>"
            + "<item><title>Second</title><link>http://h/2</link><description><![CDATA[<p>Two</p>]]></description></item>"
            + "</channel></rss>";
    /**
     * Both items are dated ten days before DATE. That is older than a keep time of 4 days but
     * within 30, so the cleanup test can store them first and then age them out.
     */
    private static final String OLD = "<rss version=\"2.0\"><channel><title>Old News</title>"
            + "<item><title>Old</title><link>http://h/old</link><pubDate>" + rfc822(DATE - 10 * PrefUtils.ONE_DAY_L) + "</pubDate></item>"
            + "<item><title>Starred</title><link>http://h/starred</link><pubDate>" + rfc822(DATE - 10 * PrefUtils.ONE_DAY_L) + "</pubDate></item>"
            + "</channel></rss>";
    /**
     * An Atom document with one entry whose updated time is DATE in the ISO-8601 form
     * Instant.toString writes.
     */
    private static final String ATOM = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Atom Site</title>"
            + "<entry><title>A</title><link href=\"http://h/a\"/><summary>sa</summary><updated>" + Instant.ofEpochMilli(DATE) + "</updated></entry>"
            + "</feed>";
    /**
     * The story paragraph sits beside a menu link, so the full-text test can check that the story
     * is kept and the menu text is not.
     */
    private static final String ARTICLE = "<html><body><div><a href='/'>Menu</a></div><div><p>The full story text.</p></div></body></html>";

    private HttpServer server;
    private String base;
    private ContentResolver cr;
    private final Listener listener = new Listener();
    /**
     * Same list object as listener.errors, so assertions on it see the events the listener
     * records.
     */
    private final List<String> errors = listener.errors;

    /**
     * Event bus subscriber that keeps the message of every ErrorMessage and InfoMessage in arrival
     * order; the tests compare the sizes and texts of these lists.
     */
    public static class Listener {
        final List<String> errors = new ArrayList<>();
        final List<String> infos = new ArrayList<>();

        @Subscribe
        public void onEvent(ErrorMessage m) {
            errors.add(m.getMessage());
        }

        @Subscribe
        public void onEvent(InfoMessage m) {
            infos.add(m.getMessage());
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/rss", RSS);
        serve("/atom", ATOM);
        serve("/old", OLD);
        // No context is registered for the fourth feed's path used in the first test, so the
        // server answers it with 404 and that feed must end with an error.
        serve("/bad", "<html><body>not a feed</body></html>");
        serve("/article", ARTICLE);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Registered before any service run, so no event posted during the test is lost; tearDown
        // unregisters it, otherwise listeners of earlier tests would stay subscribed.
        EventBusHelper.register(listener);
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(listener);
        server.stop(0);
    }

    /**
     * Formats ms as RFC 1123 in UTC and replaces the GMT zone name with the numeric +0000 offset.
     */
    private static String rfc822(long ms) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC)).replace("GMT", "+0000");
    }

    /**
     * Every request to path gets status 200, a Content-Length equal to the UTF-8 byte count of
     * body, and the body itself; closing the stream ends the response.
     */
    private void serve(String path, String body) {
        server.createContext(path, ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        });
    }

    /**
     * Inserts a feed row holding only its URL under this server and returns the new row id, parsed
     * from the last segment of the URI the insert returns.
     */
    private long addFeed(String path) {
        ContentValues v = new ContentValues();
        v.put("url", base + path);
        return Long.parseLong(cr.insert(FeedColumns.CONTENT_URI, v).getLastPathSegment());
    }

    /**
     * Runs one start of the service for action synchronously. Work queued on a live looper thread
     * named ServiceHandlerThread is idled to completion here, so rows and events exist before
     * destroy and before the caller's asserts; other loopers are not touched.
     */
    private void runService(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FetcherService.class).setAction(action);
        var c = Robolectric.buildService(FetcherService.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("ServiceHandlerThread") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        c.destroy();
    }

    /**
     * Returns name, error and lastupdate of feed row id in that order, failing the test if no such
     * row exists.
     */
    private String[] feed(long id) {
        Cursor c = cr.query(FeedColumns.CONTENT_URI(id), new String[]{"name", "error", "lastupdate"}, null, null, null);
        assertTrue(c.moveToFirst());
        String[] row = {c.getString(0), c.getString(1), c.getString(2)};
        c.close();
        return row;
    }

    private int count(Uri uri) {
        Cursor c = cr.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void refreshStoresRssAndAtomOnceAndMarksBrokenFeeds() {
        // Four feeds: two valid formats, a page that is not a feed, and a path with no handler.
        long rss = addFeed("/rss"), atom = addFeed("/atom"), bad = addFeed("/bad"), missing = addFeed("/missing");
        runService("net.ralnenia.feedex.REFRESH");
        // A second refresh of the same documents must leave the counts below unchanged, which
        // shows that items already stored are not stored again.
        runService("net.ralnenia.feedex.REFRESH");

        assertEquals(2, count(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(rss)));
        assertEquals(1, count(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(atom)));
        String[] f = feed(rss);
        // The feed name comes from the channel title; a successful fetch leaves error null and
        // sets lastupdate.
        assertEquals("Local News", f[0]);
        assertNull(f[1]);
        assertNotNull(f[2]);
        assertEquals("Atom Site", feed(atom)[0]);
        // Both the non-feed page and the 404 leave a non-null error on their feed row, and at
        // least one ErrorMessage reaches the bus.
        assertNotNull(feed(bad)[1]);
        assertNotNull(feed(missing)[1]);
        assertFalse(errors.isEmpty());

        Cursor e = cr.query(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(rss), new String[]{"date", "abstract", "isread"},
                "link=?", new String[]{"http://h/1"}, null);
        assertTrue(e.moveToFirst());
        // The stored date equals DATE to the millisecond and the abstract is the plain
        // description; a null isread means the new entry is unread.
        assertEquals(DATE, e.getLong(0));
        assertEquals("One", e.getString(1));
        assertTrue(e.isNull(2));
        e.close();
    }

    @Test
    public void refreshStoresNoItemThatTheCleanUpRemovedAndFavouritesStay() {
        // With a 30 day keep time the ten-day-old items are stored; commit writes synchronously,
        // so the service sees the value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("keeptime", "30").commit();
        long old = addFeed("/old");
        runService("net.ralnenia.feedex.REFRESH");
        assertEquals(2, count(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(old)));
        ContentValues favourite = new ContentValues();
        favourite.put("favorite", 1);
        // Only the Starred entry is marked favourite before the keep time drops.
        cr.update(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(old), favourite, "title=?", new String[]{"Starred"});

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("keeptime", "4").commit();
        // At 4 days the cleanup removes the old entry that is not a favourite. The following
        // refresh fetches the same document again, and the test checks that the removed item is
        // not stored a second time while the favourite stays.
        DeleteFeedsWorker.processDeleteFeeds();
        runService("net.ralnenia.feedex.REFRESH");
        Cursor c = cr.query(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(old), new String[]{"title"}, null, null, null);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("Starred", c.getString(0));
        c.close();
    }

    @Test
    public void noNetworkPostsErrorAndWifiOnlyOnMobilePostsInfoAndBothFetchNothing() {
        long rss = addFeed("/rss");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the service post exactly one error and fetch nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        runService("net.ralnenia.feedex.REFRESH");
        assertEquals(1, errors.size());
        assertEquals(0, count(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(rss)));

        // A connected mobile network together with the Wi-Fi-only setting posts an info message
        // instead of a second error, and still stores nothing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        PrefUtils.putBoolean("refreshwifionly.enabled", true);
        runService("net.ralnenia.feedex.REFRESH");
        assertEquals(1, errors.size());
        assertEquals(1, listener.infos.size());
        assertTrue(listener.infos.get(0).contains("refreshed once you are on Wi-Fi"));
        assertEquals(0, count(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(rss)));
    }

    @Test
    public void homeRefreshWithoutNetworkQueuesTheWorkerWhichStoresTheFeed() throws Exception {
        long rss = addFeed("/rss");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // setup drives the home screen through create, start and resume before the refresh menu
        // item is clicked.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(home.get()).clickMenuItem(R.id.menu_refresh);
        // The refresh without a network leaves one request queued, found by the tag equal to the
        // worker's class name, and stores nothing yet.
        List<WorkInfo> queued = WorkManager.getInstance(context).getWorkInfosByTag(DownloadFeedsWorker.class.getName()).get();
        home.pause().stop().destroy();
        assertEquals(1, queued.size());
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());
        assertEquals(0, count(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(rss)));

        // The queued work is run by hand. Its parameters carry the work's id, empty input data, no
        // tags, run attempt 0 and an executor that runs tasks on the calling thread, so doWork
        // completes before the asserts.
        WorkerParameters params = new WorkerParameters(queued.get(0).getId(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new DownloadFeedsWorker(context, params).doWork());
        assertEquals(2, count(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(rss)));
        assertEquals("Local News", feed(rss)[0]);
    }

    @Test
    public void readerFullTextQueuesTheEntryAndTheJobStoresTheArticleText() throws Exception {
        long feedId = addFeed("/rss");
        ContentValues v = new ContentValues();
        v.put("title", "t");
        v.put("link", base + "/article");
        // One entry links to the article page; a second, built from the same values with the link
        // removed, has none.
        Uri entry = cr.insert(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), v);
        long entryId = Long.parseLong(entry.getLastPathSegment());
        v.remove("link");
        long noLink = Long.parseLong(cr.insert(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), v).getLastPathSegment());
        // Queuing an entry without a link yields no mobilizing task, so -1 comes back for it.
        DownloadFeedsJob.addEntriesToMobilize(new long[]{noLink});
        assertEquals(-1, DownloadFeedsJob.getMobilizingTaskId(noLink));

        // The reader page's "full text" button calls the bridge.
        EntryActivity reader = Robolectric.buildActivity(EntryActivity.class, new Intent().setData(entry)).setup().get();
        WebView web = reader.findViewById(R.id.entryWebView);
        // The reader's JavaScript bridge is looked up by the name the page uses, and its full-text
        // handler is called by reflection, as the page button would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("injectedJSObject");
        Method fullText = bridge.getClass().getMethod("onClickFullText");
        fullText.setAccessible(true);
        fullText.invoke(bridge);
        // After the click the linked entry has a mobilizing task and the activity bar is visible.
        assertNotEquals(-1, DownloadFeedsJob.getMobilizingTaskId(entryId));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.activity_bar).getVisibility());
        runService("net.ralnenia.feedex.MOBILIZE_FEEDS");
        // Idling the main looper delivers the UI updates posted once the mobilize run ends.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = cr.query(entry, new String[]{"mobilized"}, null, null, null);
        assertTrue(c.moveToFirst());
        // The stored mobilized text keeps the story paragraph and drops the menu link's text.
        assertTrue(c.getString(0).contains("The full story text."));
        assertFalse(c.getString(0).contains("Menu"));
        c.close();
        // Once done, the task id is cleared and the bar is hidden; a second full-text click then
        // loads the stored article into the web view.
        assertEquals(-1, DownloadFeedsJob.getMobilizingTaskId(entryId));
        assertEquals(View.GONE, reader.findViewById(R.id.activity_bar).getVisibility());
        fullText.invoke(bridge);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("The full story text."));
    }

}
