/*
 * Robolectric tests of ThemesTabFragment, added straight into a RobotoPagerActivity's content
 * view. openTabs reinitialises the themes on the current test application, commits the fragment
 * and idles, so its grid and pager exist. The grid test checks that there is one preview per
 * ThemeType, in enum order. It then picks mini cards and expects the activity to finish and
 * restart itself, the pick to be saved in the ThemesModel preferences, and a new ThemeViewManager
 * to build mini-card rows; the earlier theme is restored in finally. The pager test opens the
 * second tab and checks that its WebPageFragment loads the configured about URL.
 */
package com.brinozo.ui.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.screens.WebPageFragment;

import com.brinozo.app.RobotoApplication;
import com.brinozo.ui.base.RobotoPagerActivity;
import com.brinozo.ui.themes.fragments.ThemesTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import roboto.newsreader.R;

@RunWith(RobolectricTestRunner.class)
public class ThemesTabFragmentTest {

    private static ThemesTabFragment openTabs() throws Exception {
        // The model outlives the application of an earlier test: bind it to this one's.
        java.lang.reflect.Field model = ThemesModel.class.getDeclaredField("instance");
        model.setAccessible(true);
        model.set(null, null);
        ThemeViewManager.initThemes(org.robolectric.RuntimeEnvironment.getApplication());
        RobotoPagerActivity activity = Robolectric.buildActivity(RobotoPagerActivity.class).setup().get();
        ThemesTabFragment tabs = new ThemesTabFragment();
        // commitNow runs the transaction synchronously, so the fragment is attached before the
        // looper is idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    @Test
    public void previewGridShowsEveryThemeAndAPickIsSavedAndFollowed() throws Exception {
        ThemesTabFragment tabs = openTabs();
        RobotoPagerActivity activity = (RobotoPagerActivity) tabs.getActivity();

        GridView grid = tabs.getView().findViewById(R.id.themes_grid);
        assertEquals(ThemeType.values().length, grid.getAdapter().getCount());
        for (int i = 0; i < ThemeType.values().length; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(ThemeType.values()[i].getDefaultName(),
                    ((TextView) item.findViewById(R.id.theme_name)).getText().toString());
        }

        Theme before = ThemesModel.getInstance().getCurrentTheme();
        try {
            int mini = ThemeType.THEME_MINI_CARDS.ordinal();
            // Position and id are both the enum ordinal, matching the adapter order checked above.
            grid.performItemClick(grid.getAdapter().getView(mini, null, grid), mini, mini);

            assertTrue(activity.isFinishing());
            assertEquals(RobotoPagerActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            String saved = activity.getSharedPreferences("ThemesModel", Context.MODE_PRIVATE)
                    .getString("ThemesModel", "");
            assertTrue(saved, saved.contains("THEME_MINI_CARDS"));
            ThemeViewManager manager = new ThemeViewManager();
            // A manager created after the pick already reports the mini cards layout.
            assertEquals(ViewLayoutType.VERTICAL_MINI_CARDS_LIST, manager.currentTheme().getViewLayoutType());
            View row = manager.createEntryView(new FrameLayout(activity));
            // The mini-card row limits its text1 to three lines.
            assertEquals(3, ((TextView) row.findViewById(android.R.id.text1)).getMaxLines());
        } finally {
            // Restoring the earlier theme undoes the pick even when an assertion above fails.
            ThemesModel.getInstance().onNewThemeSelected(before);
        }
    }

    @Test
    public void secondTabLoadsTheAboutPage() throws Exception {
        ThemesTabFragment tabs = openTabs();
        ViewPager pager = tabs.getView().findViewById(R.id.jazzy_pager);
        assertEquals(tabs.getString(R.string.web_page_tab_title), pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem hands back the fragment already created for position 1 when the page
        // changed.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(page instanceof WebPageFragment);
        WebView web = page.getView().findViewById(R.id.web_view);
        assertEquals(RobotoApplication.getConfig().getAboutUrl(), shadowOf(web).getLastLoadedUrl());
    }
}
