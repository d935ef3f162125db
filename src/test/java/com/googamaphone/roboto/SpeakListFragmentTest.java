package com.googamaphone.roboto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.ralnenia.feedex.provider.RobotoFeedData.EntryColumns;
import net.ralnenia.feedex.provider.RobotoFeedData.FeedColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;

import roboto.newsreader.HomeActivity;
import roboto.newsreader.R;
import roboto.newsreader.fragment.FeedPagerFragment;
import roboto.newsreader.userstats.UserStatsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakListFragmentTest {
    private HomeActivity home;
    private TextToSpeech tts;

    @Before
    public void showTwoFeeds() throws Exception {
        // Activities of earlier tests stay subscribed to the process-wide bus: start a fresh one.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        addFeed(resolver, "Alpha", "Alpha new", "Alpha old");
        addFeed(resolver, "Beta", "Beta new", "Beta old");
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        idle();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private static void addFeed(ContentResolver resolver, String name, String... titles) {
        ContentValues feed = new ContentValues();
        feed.put(FeedColumns.URL, "http://127.0.0.1/" + name + ".xml");
        feed.put(FeedColumns.NAME, name);
        long feedId = Long.parseLong(resolver.insert(FeedColumns.CONTENT_URI, feed).getLastPathSegment());
        for (int i = 0; i < titles.length; i++) {
            ContentValues entry = new ContentValues();
            entry.put(EntryColumns.TITLE, titles[i]);
            entry.put(EntryColumns.LINK, "http://127.0.0.1/" + titles[i].replace(' ', '-'));
            entry.put(EntryColumns.DATE, 1_000_000L - i);
            resolver.insert(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), entry);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private String shownTab() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedPagerFragment) {
                ViewPager pager = ((FeedPagerFragment) f).getPager();
                return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
            }
        }
        return null;
    }

    @Test
    public void playReadsShownTabInOrderThenStopsAndCountsInStats() {
        int used = 0;
        String before = statsLine();
        while (used < 100 && !home.getString(R.string.speak_aloud_feature_used, used).equals(before)) {
            used++;
        }
        home.findViewById(R.id.speak_play_button).performClick();
        idle();

        String tab = shownTab();
        assertEquals(Arrays.asList(tab + " new", tab + " old"), shadowOf(tts).getSpokenTextList());
        assertEquals(home.getString(R.string.speak_aloud_feature_used, used + 1), statsLine());
    }

    // The stats screen's row of this week (newest first).
    private static String statsLine() {
        UserStatsActivity stats = Robolectric.buildActivity(UserStatsActivity.class).setup().visible().get();
        idle();
        return ((TextView) stats.findViewById(R.id.speak_aloud_feature_used)).getText().toString();
    }

    @Test
    public void stopEndsReadingAfterTheCurrentTitle() {
        home.findViewById(R.id.speak_play_button).performClick();
        home.findViewById(R.id.speak_stop_button).performClick();
        idle();

        assertEquals(Arrays.asList(shownTab() + " new"), shadowOf(tts).getSpokenTextList());
        assertTrue(shadowOf(tts).isStopped());
    }
}
