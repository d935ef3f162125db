/*
 * Base fragment that acts as a theme host, with its own view as the root. It creates the theme
 * manager in onCreate, applies the root theme on each onStart, and clears the manager in
 * onDestroy. Each created view is tagged as themed, and the last visibility hint from a pager is
 * kept in a public flag.
 */
package com.brinozo.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import core.common.StringIds;

import com.brinozo.ui.themes.ThemeViewManager;

public class RobotoFragment extends Fragment implements ThemeViewManager.ThemeHost {

    /**
     * Updated only through setUserVisibleHint, so it stays false unless a host calls it.
     */
    public boolean thisFragmentIsVisible = false;

    @Override
    public AppCompatActivity activity() {
        return (AppCompatActivity) getActivity();
    }

    /* the theme presenter which manages the theme of the view */
    protected ThemeViewManager themePresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themePresenter = new ThemeViewManager(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        themePresenter = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after onViewCreated has tagged the view.
        themePresenter.applyRootTheme();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View root() {
        return getView();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag marks this view as themed, keyed by a string resource id.
        view.setTag(StringIds.themedViewTag, Boolean.TRUE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.thisFragmentIsVisible = isVisibleToUser;
    }


    public class EmptyMarkerA{

    }

    public class EmptyMarkerB{

    }

}
