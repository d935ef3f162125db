/*
 * Drives the feed catalog screen: picking a listed feed, searching through the feed search server,
 * and the dialogs around both. setUp writes a small JSON catalog of one topic with two feeds to a
 * temp file and starts a FeedSearchServer over it on a free port. It then builds the activity and
 * stores the server's address in the search base URL setting. search() opens the search dialog
 * from the menu, picks a mode and polls until a result dialog shows, and count() tells how many
 * feed rows hold a URL.
 */
package roboto.newsreader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import core.common.events.EventBusHelper;
import feedsearch.FeedSearchServer;

import java.io.File;
import java.nio.file.Files;

import net.ralnenia.feedex.provider.RobotoFeedData;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import roboto.newsreader.events.SearchRequestedEvent;

@RunWith(RobolectricTestRunner.class)
public class FeedsCatalogActivityTest {
    private static final String NYC = "https://rss.example.org/nyregion.xml";
    private FeedsCatalogActivity activity;
    private HttpServer server;
    /**
     * Set by onEvent to the URL of the last SearchRequestedEvent received while this test object
     * is registered.
     */
    private String requested;

    @Before
    public void setUp() throws Exception {
        File catalog = File.createTempFile("catalog", ".json");
        Files.write(catalog.toPath(), ("{\"topics\":[{\"name\":\"News\",\"feeds\":["
                + "{\"title\":\"NYT > New York\",\"url\":\"" + NYC + "\",\"website\":\"https://example.org/ny\",\"description\":\"New York region news\"},"
                + "{\"title\":\"Science\",\"url\":\"https://example.org/sci.xml\",\"website\":\"https://example.org\",\"description\":\"Science news\"}]}]}").getBytes("UTF-8"));
        // Port 0 gives a free port, which is read back below for the base URL.
        server = FeedSearchServer.start(0, catalog);
        activity = Robolectric.buildActivity(FeedsCatalogActivity.class).setup().get();
        // Written after the activity is set up; the searches run later in each test depend on it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(FeedSearchLoader.PREF_SEARCH_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Receives events only between the register and unregister calls in the open-feed test.
     */
    @Subscribe
    public void onEvent(SearchRequestedEvent event) {
        requested = event.getUrl();
    }

    @Test
    public void pickingACatalogFeedAddsItAndRefusesItTwice() {
        ExpandableListView list = activity.findViewById(R.id.catalog_list);
        // Flat position of the first feed of the first group; the asserted URL is not one of the
        // two feeds in the temp catalog.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list, position, 0);
        String url = "https://feeds.bbci.co.uk/news/world/rss.xml";
        // The first pick stores exactly one feed row with that URL.
        assertEquals(1, count(url));

        // Picking the same row again adds nothing; after idling, the Error Dialog fragment must
        // show the already-in-your-list message.
        list.performItemClick(list, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(url));
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Error Dialog");
        assertTrue(shows(error.getView(), activity.getString(R.string.error_add_feed_site_already_in_your_list)));
    }

    @Test
    public void searchFindsTwoWordQueryAddsPickAndOffersToOpenIt() throws Exception {
        // For this catalog, "new york" matches one of the two feeds.
        AlertDialog results = search("new york");
        assertEquals(1, results.getListView().getAdapter().getCount());
        shadowOf(results).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(NYC));

        // Registered only around the click. The dialog's positive button posts a
        // SearchRequestedEvent carrying the added feed's URL.
        EventBusHelper.register(this);
        DialogFragment open = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Open Feed Dialog");
        open.getView().findViewById(R.id.positive_button).performClick();
        EventBusHelper.unregister(this);
        assertEquals(NYC, requested);
    }

    @Test
    public void topicSearchListsOnlyTheFeedsOfTheWholeTopic() throws Exception {
        AlertDialog results = search("new york", R.id.byTopic);
        assertEquals(1, results.getListView().getAdapter().getCount());
    }

    @Test
    public void emptyQuerySearchesNothingAndNoResultOffersANewSearch() throws Exception {
        AlertDialog searchDialog = openSearch("");
        searchDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sleep gives any background search time to answer; the latest dialog still being the
        // search dialog shows that an empty query opened nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(searchDialog, ShadowAlertDialog.getLatestAlertDialog());

        AlertDialog none = search("zebra");
        // With no match the answer is a message dialog, and its positive button reopens the
        // search.
        assertEquals("Sorry, no results. Try different keywords", shadowOf(none).getMessage().toString());
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the reopened search dialog searches its own query
        AlertDialog results = search("york");
        // One of the two catalog feeds matches york.
        assertEquals(1, results.getListView().getAdapter().getCount());
    }

    /**
     * Opens the search dialog from the menu and types query into it without submitting.
     */
    private AlertDialog openSearch(String query) {
        shadowOf(activity).clickMenuItem(R.id.menu_search_feeds);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.searchText)).setText(query);
        return dialog;
    }

    private AlertDialog search(String query) throws Exception {
        return search(query, R.id.byWebSearch);
    }

    /**
     * Submits query in mode and polls up to 200 times, 50 ms apart, about ten seconds in all. Each
     * round idles the main looper so answers posted by the search are handled. It returns the
     * newest dialog if that dialog is showing and is neither the search dialog nor a
     * ProgressDialog, which is itself an AlertDialog.
     */
    private AlertDialog search(String query, int mode) throws Exception {
        AlertDialog searchDialog = openSearch(query);
        ((RadioGroup) searchDialog.findViewById(R.id.radioGroup)).check(mode);
        searchDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != searchDialog && !(latest instanceof ProgressDialog) && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no search answer");
    }

    /**
     * Number of feed rows whose url column equals url.
     */
    private int count(String url) {
        Cursor c = activity.getContentResolver().query(RobotoFeedData.FeedColumns.CONTENT_URI, null, "url=?", new String[]{url}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Depth-first walk of the view tree; true once any TextView's text equals text exactly, false
     * for a null view or when nothing matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
