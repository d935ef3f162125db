/*
 * Hosts a ViewPager whose pages are built from a string array of tab titles and links a TabLayout
 * to it. Each page's fragment is chosen by comparing its title with two string resources: the
 * preview title yields a ThemesPreviewFragment and the web page title a WebPageFragment. The page
 * count and the tab labels both come from one titles list, loaded once when the adapter is
 * constructed.
 */
package com.brinozo.ui.themes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.core.ArrayIds;
import app.core.StringIds;
import app.core.ViewIds;
import app.screens.TabbedPagerFragment;
import app.screens.WebPageFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Container for a pager adapter, with tabs bound to the pages.
public class ThemesTabFragment extends TabbedPagerFragment {

    private static final String logTag = ThemesTabFragment.class.getSimpleName();

    private ThemesPagerAdapter pagerAdapter;

    protected TabLayout tabLayout2;

    protected ViewPager viewPager2;

    public ThemesTabFragment() {
        super();
    }

    protected ArrayList<String> loadTitles() {
        String[] titles = this.getResources().getStringArray(ArrayIds.themeTabs);
        return new ArrayList<>(Arrays.asList(titles));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setClickable(true);

        tabLayout2 = view.findViewById(ViewIds.tabs);

        // This is a page host, see the PagerAdapter derivative below.
        viewPager2 = view.findViewById(ViewIds.pager);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pagerAdapter = new ThemesPagerAdapter(getChildFragmentManager());
        viewPager2.setAdapter(pagerAdapter);

        // Runs after setAdapter, so the tabs are created from the adapter's page titles.
        tabLayout2.setupWithViewPager(viewPager2);
        return view;
    }

    public class ThemesPagerAdapter extends SimplePagerAdapter {

        protected List<String> titles;

        public ThemesPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = loadTitles();
        }

        public int getCount() {
            return titles.size();
        }

        public Fragment getItem(int position) {

            // Matching is by exact displayed text, so the array entries must equal these string
            // resources in every locale.
            if (titles.get(position).equals(getString(StringIds.previewTabTitle))) {
                return new ThemesPreviewFragment();
            }

            if (titles.get(position).equals(getString(StringIds.webPageTabTitle))) {
                return WebPageFragment.newInstance();
            }

            // A title matching neither resource yields null for that page.
            return null;
        }

        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
