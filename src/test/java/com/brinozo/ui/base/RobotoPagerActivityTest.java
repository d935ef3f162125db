/*
 * Robolectric test that opens the cards screen from HomeActivity's menu and starts
 * RobotoPagerActivity from the intent that click launched. It checks the eight tabs, running from
 * Categories to Trending. It then clicks the colour view tagged #FFC62828 and reads the action bar
 * container's private background, a TransitionDrawable, expecting the layer it fades to to begin
 * with that colour.
 */
package com.brinozo.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import roboto.newsreader.HomeActivity;
import roboto.newsreader.R;

@RunWith(RobolectricTestRunner.class)
public class RobotoPagerActivityTest {

    @Test
    public void showsTabsAndAColourClickRecoloursTheActionBar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_cards);
        RobotoPagerActivity activity = Robolectric.buildActivity(RobotoPagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        assertEquals("Categories", tabs.getTabAt(0).getText().toString());
        assertEquals("Trending", tabs.getTabAt(7).getText().toString());

        activity.findViewById(android.R.id.content).findViewWithTag("#FFC62828").performClick();

        View bar = activity.findViewById(R.id.action_bar_container);
        TransitionDrawable fade = ReflectionHelpers.getField(bar, "mBackground");
        // Layer 1 of a TransitionDrawable is the drawable being faded to.
        LayerDrawable shown = (LayerDrawable) fade.getDrawable(1);
        assertEquals(0xFFC62828, ((ColorDrawable) shown.getDrawable(0)).getColor());
    }
}
