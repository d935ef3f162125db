/*
 * Robolectric tests of reading feed titles aloud from HomeActivity. Before each test, two feeds
 * with a newer and an older entry each are inserted through the content provider. startHome then
 * launches the activity and completes the TextToSpeech initialisation by hand with SUCCESS. The
 * tests open the sliding speak panel from the menu or the play button and compare the spoken
 * titles with the tab the feed pager shows, because the test does not fix which feed is on screen.
 */
package com.googamaphone.roboto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinozo.ui.themes.ThemeType;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import net.ralnenia.feedex.provider.RobotoFeedData.EntryColumns;
import net.ralnenia.feedex.provider.RobotoFeedData.FeedColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
    /**
     * Kept so startHome can take the previous activity down before it builds another.
     */
    private ActivityController<HomeActivity> controller;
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
        startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private void startHome(Intent intent) {
        if (controller != null) {
            // Only one HomeActivity stays alive: the previous one is paused, stopped and destroyed
            // before the next is built.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible();
        home = controller.get();
        idle();
        // The shadow returns the engine the activity just created; calling its init listener with
        // SUCCESS marks that engine ready to speak.
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void forgetTheThemePick() throws Exception {
        // The themes model outlives the test's application: the next one loads its own.
        java.lang.reflect.Field model = Class.forName("com.brinozo.ui.themes.ThemesModel").getDeclaredField("instance");
        model.setAccessible(true);
        model.set(null, null);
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
            // Each later title is one second older, so every feed reads as "X new" and then "X
            // old", newest first.
            entry.put(EntryColumns.DATE, System.currentTimeMillis() - i * 1000L);
            resolver.insert(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), entry);
        }
    }

    private static void idle() {
        // Five seconds of looper time lets the delayed work posted by startup and by clicks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    // The panel slides while the screen is drawn, a frame each 16 ms.
    private void drawFrames() {
        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which is set because startHome made the window
        // visible.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        idle();
    }

    /**
     * Returns the current pager page's title, or null when no FeedPagerFragment is attached.
     */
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
    public void menuItemShowsThePanelAndReadsShownTabInOrderThenHidesItAndCountsInStats() {
        // Finds this week's count by trying 0 to 99 until the formatted string matches the stats
        // screen; if none matches, used stops at 100 and the later check fails.
        int used = 0;
        String before = statsLine();
        while (used < 100 && !home.getString(R.string.speak_aloud_feature_used, used).equals(before)) {
            used++;
        }
        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
        shadowOf(home).clickMenuItem(R.id.menu_speak_aloud);
        drawFrames();

        // Opening the panel slides it to COLLAPSED, not EXPANDED, and reads the shown tab newest
        // first.
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        String tab = shownTab();
        assertEquals(Arrays.asList(tab + " new", tab + " old"), shadowOf(tts).getSpokenTextList());
        // One use adds one to this week's count on the stats screen.
        assertEquals(home.getString(R.string.speak_aloud_feature_used, used + 1), statsLine());

        shadowOf(home).clickMenuItem(R.id.menu_speak_aloud);
        drawFrames();
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
        // Hiding the panel speaks nothing more; the list still holds just the two titles.
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
    }

    @Test
    public void simpleListThemePickedOnTheThemesScreenReadsTheShownTab() {
        shadowOf(home).clickMenuItem(R.id.menu_themes);
        idle();
        GridView grid = home.findViewById(R.id.themes_grid);
        int simple = ThemeType.THEME_SIMPLE_LIST.ordinal();
        // Picking a theme restarts HomeActivity; startHome follows the started intent to reach the
        // new instance.
        grid.performItemClick(grid.getAdapter().getView(simple, null, grid), simple, simple);
        startHome(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.speak_play_button).performClick();
        idle();
        String tab = shownTab();
        assertEquals(Arrays.asList(tab + " new", tab + " old"), shadowOf(tts).getSpokenTextList());
    }

    // The stats screen's row of this week (newest first).
    private static String statsLine() {
        // A new stats activity is built on each call, so the row shows the count stored at that
        // moment.
        UserStatsActivity stats = Robolectric.buildActivity(UserStatsActivity.class).setup().visible().get();
        idle();
        return ((TextView) stats.findViewById(R.id.speak_aloud_feature_used)).getText().toString();
    }

    @Test
    public void stopEndsReadingAfterTheCurrentTitle() {
        home.findViewById(R.id.speak_play_button).performClick();
        // Stop is pressed before the looper is idled, so reading ends after the first title.
        home.findViewById(R.id.speak_stop_button).performClick();
        idle();

        assertEquals(Arrays.asList(shownTab() + " new"), shadowOf(tts).getSpokenTextList());
        assertTrue(shadowOf(tts).isStopped());
    }
}
