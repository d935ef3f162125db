/*
 * Base fragment holding a tab layout and a themed pager. No adapter is set here, and
 * SimplePagerAdapter is abstract, so subclasses supply the pages. Tab selection moves the pager
 * and recolors custom tab titles, and a ThemeHolder event reapplies theme colors to the tab strip.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ColorIds;
import app.LayoutIds;
import app.StringIds;
import app.ViewIds;
import app.ui.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.brinozo.ui.base.RobotoFragment;
import com.brinozo.ui.themes.holders.ThemeHolder;
import com.brinozo.ui.views.RobotoViewPager;

import org.greenrobot.eventbus.Subscribe;

public class TabbedPagerFragment extends RobotoFragment {

    protected TabLayout tabLayout;
    protected RobotoViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(LayoutIds.tabbedPager, container, false);

        tabLayout = view.findViewById(ViewIds.tabLayout);

        viewPager = view.findViewById(ViewIds.viewPager);
        // The dp value is converted to pixels so the page gap scales with density; the cast drops
        // any fraction.
        viewPager.setPageMargin((int) AppUtils.dpToPx(5f));

        // This listener only carries tab selection to the pager; nothing here moves the selected
        // tab when the pager is swiped.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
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

    /**
     * Called by EventBus for ThemeHolder events; themePresenter comes from the base class and
     * recolors the existing tab layout, so onCreateView must already have run.
     */
    @Subscribe
    public void onEvent(final ThemeHolder event) {
        themePresenter.applyColorToTabLayout(tabLayout);
    }

    @Override
    public void onStart() {
        // Tag the root view before the base class starts
        getView().setTag(StringIds.pageTag, false);
        // getView is non-null here because onStart follows view creation.
        super.onStart();
    }

    /**
     * Builds on FragmentPagerAdapter, which keeps visited page fragments in memory rather than
     * only their saved state.
     */
    public abstract class SimplePagerAdapter extends FragmentPagerAdapter {

        public SimplePagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

    }

}
