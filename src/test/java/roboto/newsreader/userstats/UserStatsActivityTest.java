/*
 * Checks that reading an entry to its end and starring it each raise this week's counts by one on
 * the first row of the statistics screen. The counts are read before acting and compared as
 * baseline plus one, so totals left by earlier work in the same process don't matter.
 */
package roboto.newsreader.userstats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static roboto.newsreader.EntryActivityTest.oneEntry;
import static roboto.newsreader.EntryActivityTest.open;
import static roboto.newsreader.ReaderTestData.waitFor;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import roboto.newsreader.EntryActivity;
import roboto.newsreader.R;
import roboto.newsreader.androidwebviewselection.BTWebView;

@RunWith(RobolectricTestRunner.class)
public class UserStatsActivityTest {
    @Test
    public void statsCountThisWeeksFullyReadArticlesAndFavourites() throws Exception {
        WeeklyStats week = new StatsTracker().getCurrentWeekStats();
        int read = week.getArticlesRead();
        int favourites = week.getFavouriteCount();

        // The nanoTime suffix gives each run a link not used before.
        EntryActivity reader = open(oneEntry("http://127.0.0.1/stats-" + System.nanoTime()));
        BTWebView web = reader.findViewById(R.id.entryWebView);
        web.scrollTo(0, 10); // the page is read to its end once a scroll ends there
        // Advances the looper clock so that delayed work after the scroll runs before the entry is
        // starred.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(reader).clickMenuItem(R.id.menu_star);

        UserStatsActivity stats = Robolectric.buildActivity(UserStatsActivity.class).setup().get();
        RecyclerView list = stats.findViewById(R.id.user_stats_list);
        waitFor(() -> list.getChildCount() > 0);
        // The expected texts come from the same string resources, so only the counts are tested,
        // and the current week must be the list's first row.
        assertEquals(stats.getString(R.string.full_articles_read, read + 1),
                ((TextView) list.getChildAt(0).findViewById(R.id.full_articles_read)).getText().toString());
        assertEquals(stats.getString(R.string.marked_as_favourites, favourites + 1),
                ((TextView) list.getChildAt(0).findViewById(R.id.marked_as_favourites)).getText().toString());
    }
}
