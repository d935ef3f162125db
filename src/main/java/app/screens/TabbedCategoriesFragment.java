/*
 * Shows a dialog fragment with a tab strip bound to a pager of eight pages. The adapter takes its
 * titles from a fixed array and builds each page through PageFragments by position. Selecting a
 * tab moves the pager and recolors the tab's custom title view.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ColorIds;
import app.LayoutIds;
import app.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.brinozo.app.PageFragments;
import com.brinozo.ui.base.RobotoDialogFragment;

public class TabbedCategoriesFragment extends RobotoDialogFragment {

    protected TabLayout tabs;
    protected ViewPager viewPager;
    private TabsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null container, the layout is attached and inflate returns the container
        // itself, which findViewById still searches; the view returned by the base onCreateView is
        // discarded.
        View view = inflater.inflate(LayoutIds.tabbedCategories, container);

        tabs = view.findViewById(ViewIds.tabLayout);

        viewPager = view.findViewById(ViewIds.viewPager);
        // The margin is in raw pixels, so the visible gap between pages changes with screen
        // density.
        viewPager.setPageMargin(30);

        // The child fragment manager scopes the pages to this fragment; the state adapter may
        // destroy off-screen pages and keep only their saved state.
        adapter = new TabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        tabs.setupWithViewPager(viewPager);
        // The super calls switch the pager's page; the overrides only recolor tabs that have a
        // custom view, and they expect that view to contain a text1 TextView.
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if (tab.getCustomView() != null) {
                    TextView titleText = tab.getCustomView().findViewById(android.R.id.text1);
                    titleText.setTextColor(getResources().getColor(ColorIds.tabSelected));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if (tab.getCustomView() != null) {
                    TextView titleText = tab.getCustomView().findViewById(android.R.id.text1);
                    titleText.setTextColor(getResources().getColor(ColorIds.tabUnselected));
                }
            }
        });

        return view;
    }

    public class TabsAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES = {"Categories", "Home", "Top Paid", "Top Free", "Top Grossing", "Top New Paid",
                "Top New Free", "Trending"};

        public TabsAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position comes from the pager, which stays within 0 to 7 because getCount returns
            // the array length.
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragments.newInstance(position);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

    }

}
