/*
 * Checks the home screen built from feed rows made with ReaderTestData. It covers the tabs, how a
 * feed search event selects a page, the entry list on each page, the menu and the exit dialog, and
 * the catalog offer when a group pager has no feed. Tabs and lists fill in asynchronously, so each
 * test waits with waitFor before asserting. A page's list is reached under the child fragment
 * tagged android:switcher:<pager id>:<position> inside FeedPagerFragment.
 */
package roboto.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roboto.newsreader.ReaderTestData.entry;
import static roboto.newsreader.ReaderTestData.feed;
import static roboto.newsreader.ReaderTestData.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.common.events.EventBusHelper;

import net.ralnenia.feedex.provider.RobotoFeedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import roboto.newsreader.events.SearchRequestedEvent;
import roboto.newsreader.fragment.FeedGroupPagerFragment;
import roboto.newsreader.fragment.FeedPagerFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static String tabTitle(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getText().toString();
    }

    @Test
    public void showsFavoritesAndAFeedTabWithItsEntriesAndTheSearchedFeedAndATapOpensTheReader() throws Exception {
        long alpha = feed("Alpha News", "http://127.0.0.1/alpha");
        feed("Beta Daily", "http://127.0.0.1/beta");
        long now = System.currentTimeMillis();
        // The unread entry is one second newer than the read one.
        long unread = entry(alpha, "Unread story", "<p>one</p>", "http://127.0.0.1/1", now, false);
        entry(alpha, "Read story", "<p>two</p>", "http://127.0.0.1/2", now - 1000, true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Favorites plus one tab per feed gives three tabs.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Favorites", tabTitle(tabs, 0));
        // The two feed tabs may come in either order, so alphaTab is 1 or 2 and Beta is at 3 -
        // alphaTab: with alpha at 1, beta is at 2.
        int alphaTab = tabTitle(tabs, 1).equals("Alpha News") ? 1 : 2;
        assertEquals("Beta Daily", tabTitle(tabs, 3 - alphaTab));

        // The "Open it now?" dialog names a feed by its URL: its page is shown.
        ViewPager pager = home.findViewById(R.id.jazzy_pager);
        // A search event naming a feed URL moves the pager to that feed's page; the second event
        // leaves out the scheme and still selects alpha.
        EventBusHelper.post(new SearchRequestedEvent("http://127.0.0.1/beta"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3 - alphaTab, pager.getCurrentItem());
        EventBusHelper.post(new SearchRequestedEvent("127.0.0.1/alpha"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(alphaTab, pager.getCurrentItem());

        FeedPagerFragment feeds = (FeedPagerFragment) home.getSupportFragmentManager().findFragmentByTag("FeedPagerFragment");
        RecyclerView list = feeds.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + alphaTab).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        TextView first = list.getChildAt(0).findViewById(android.R.id.text1);
        TextView second = list.getChildAt(1).findViewById(android.R.id.text1);
        // The unread, newer entry is listed first.
        assertEquals("Unread story", first.getText().toString());
        assertEquals("Read story", second.getText().toString());
        assertTrue("a row spans the list", list.getChildAt(0).getWidth() > list.getWidth() / 2);
        // Unread rows are drawn with a higher alpha than read rows.
        assertTrue("unread rows stand out", first.getAlpha() > second.getAlpha());

        // Tapping a row starts EntryActivity on a URI whose last segment is the entry id and whose
        // parent is the feed's entries URI.
        list.getChildAt(0).performClick();
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(unread + "", reader.getData().getLastPathSegment());
        assertEquals(RobotoFeedData.EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(alpha).getPath(),
                RobotoFeedData.EntryColumns.PARENT_URI(reader.getData().getPath()).getPath());
    }

    @Test
    public void menuOpensAboutAndBackOffersTheExitDialogWhoseExitFinishes() throws Exception {
        feed("Alpha News", "http://127.0.0.1/alpha");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // One feed gives Favorites plus its own tab.
        waitFor(() -> tabs.getTabCount() == 2);

        shadowOf(home).clickMenuItem(R.id.menu_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish at once: after idling, the ExitAppDialog fragment is shown, and
        // only its exit button finishes the activity.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment exit = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ExitAppDialog");
        assertTrue(!home.isFinishing());
        exit.getView().findViewById(R.id.exit_button).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void afterEditingFeedsEachTabShowsItsOwnFeed() throws Exception {
        long alpha = feed("Alpha News", "http://127.0.0.1/alpha");
        long beta = feed("Beta Daily", "http://127.0.0.1/beta");
        entry(alpha, "Alpha story", "<p>a</p>", "http://127.0.0.1/a", System.currentTimeMillis(), false);
        entry(beta, "Beta story", "<p>b</p>", "http://127.0.0.1/b", System.currentTimeMillis(), false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ((TabLayout) home.findViewById(R.id.tabs)).getTabCount() == 3);

        // The edit screen is started for a result; the feed is deleted through the resolver before
        // RESULT_OK comes back, and the home screen then reloads its tabs.
        shadowOf(home).clickMenuItem(R.id.menu_edit_feeds);
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        ReaderTestData.resolver().delete(RobotoFeedData.FeedColumns.CONTENT_URI(alpha), null, null);
        shadowOf(home).receiveResult(edit, android.app.Activity.RESULT_OK, null);

        // Two tabs remain, and the page at position 1 must show only Beta's entry, not the deleted
        // feed's.
        waitFor(() -> ((TabLayout) home.findViewById(R.id.tabs)).getTabCount() == 2);
        ViewPager pager = home.findViewById(R.id.jazzy_pager);
        FeedPagerFragment feeds = (FeedPagerFragment) home.getSupportFragmentManager().findFragmentByTag("FeedPagerFragment");
        RecyclerView list = feeds.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Beta story", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aGroupPagerWhoseFeedIsGoneShowsNoPagesAndOffersTheCatalog() throws Exception {
        feed("Alpha News", "http://127.0.0.1/alpha");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ((TabLayout) home.findViewById(R.id.tabs)).getTabCount() == 2);
        // Takes any activity the home screen started during setup off the queue, so the check
        // below sees only the catalog launch.
        shadowOf(home).getNextStartedActivity();

        // Replaces the home content with a group pager for child feed 999, an id that no inserted
        // feed has.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, FeedGroupPagerFragment.createForChildFeed(999, 5)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until an activity is started; it must be the feed catalog, and the tab bar is left
        // with no tabs.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(FeedsCatalogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
    }
}
