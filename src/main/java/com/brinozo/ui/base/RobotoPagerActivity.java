/*
 * Activity with a tab layout bound to a view pager of eight titled pages. It colors the action bar
 * with a color layer under an overlay drawable and cross-fades from the previous background on
 * each change. The current color is saved and restored across instance state, and a theme manager
 * applies the root theme on each onStart.
 */
package com.brinozo.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import core.common.DrawableIds;
import core.common.LayoutIds;
import core.common.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.brinozo.app.PageFragments;
import com.brinozo.ui.themes.ThemeViewManager;

public class RobotoPagerActivity extends AppCompatActivity implements ThemeViewManager.ThemeHost {

    private final Handler handler = new Handler();

    private Drawable currentBackground = null;

    /**
     * Default color is opaque gray and applies until a color is clicked or restored.
     */
    private int currentColor = 0xFF666666;

    /**
     * On versions before Jelly Bean MR1 the background is not set directly. This callback sets the
     * drawable as the background on each invalidate and runs its animation steps on the main
     * handler.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getSupportActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    private TabLayout tabLayout;

    private ViewPager viewPager;

    ThemeViewManager themePresenter;

    @SuppressWarnings("deprecation")
    private void setActionBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            final ColorDrawable colorDrawable = new ColorDrawable(color);

            final Drawable topDrawable = getResources().getDrawable(
                    DrawableIds.actionBarOverlay);

            Drawable[] arrayDrawable = new Drawable[2];
            arrayDrawable[0] = colorDrawable;
            arrayDrawable[1] = topDrawable;

            // The color sits in the bottom layer and the overlay drawable is drawn on top of it.
            LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);

            // On the first call there is no old background to fade from, so the layer is used as
            // it is.
            if (currentBackground == null) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layerDrawable.setCallback(drawableCallback);
                } else {

                    getSupportActionBar().setBackgroundDrawable(layerDrawable);
                }
            } else {

                // Fades from the old background to the new layer over 200 ms.
                final TransitionDrawable transitionDrawable = new TransitionDrawable(
                        new Drawable[]{currentBackground, layerDrawable});

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    transitionDrawable.setCallback(drawableCallback);
                } else {

                    getSupportActionBar().setBackgroundDrawable(transitionDrawable);
                }

                transitionDrawable.startTransition(200);

            }

            // Kept so the next color change fades from this layer.
            currentBackground = layerDrawable;

            // Turning the title off and on makes the action bar lay out again, so the new
            // background is shown.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

        }

        // Set on every version, so the saved state always holds the last requested color.
        currentColor = color;

    }

    private TabPagerAdapter pagerAdapter;

    public RobotoPagerActivity() {

    }

    public void onColorClicked(View v) {
        // The view's tag must be a color string such as "#3F51B5"; Color.parseColor throws if it
        // is not.
        int color = Color.parseColor(v.getTag().toString());
        setActionBarColor(color);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pagerActivity);
        tabLayout = findViewById(ViewIds.tabLayout);
        viewPager = findViewById(ViewIds.viewPager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        /* 4dp tab indicator height in pixels, the result is not used */
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        tabLayout.setupWithViewPager(viewPager);
        // Applies the default color, or a restored one that onRestoreInstanceState applies again
        // later.
        setActionBarColor(currentColor);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onSaveInstanceState always writes this key, so the restored value is the last color set.
        currentColor = savedInstanceState.getInt("currentColor");
        setActionBarColor(currentColor);
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentColor", currentColor);
    }

    @Override
    public void onStart() {
        super.onStart();
    /* Instantiate the Theme Presenter, will need this to be done before being displayed */
        themePresenter = new ThemeViewManager((ThemeViewManager.ThemeHost) this);
        themePresenter.applyRootTheme();
    }

    @Override
    public AppCompatActivity activity() {
        return this;
    }

    /* a simple fragment pager adapter for our tabs */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The titles array sets the page count to 8, and positions 0 to 7 index it directly.
         */
        private final String[] titles = new String[]{"Categories", "Home",
                "Top Paid", "Top Free", "Top Grossing", "Top New Paid",
                "Top New Free", "Trending"};

        public TabPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(final int position) {
            // The state adapter asks for each page when it is needed and may destroy off-screen
            // pages while keeping their state.
            return PageFragments.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titles[position];
        }
    }

    @Override
    public View root() {
        // The framework content view is the root the theme manager styles.
        return findViewById(android.R.id.content);
    }

}
