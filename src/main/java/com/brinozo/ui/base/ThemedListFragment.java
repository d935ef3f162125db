/*
 * Applies the app's theme to a list fragment. Each start tags the root view as themed, builds a
 * fresh ThemeViewManager bound to this host, styles the root and keeps re-styling row fonts while
 * the list scrolls. The manager reaches the activity and root view through activity() and root(),
 * and onStop drops it, so it exists only between onStart and onStop.
 */
package com.brinozo.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import com.brinozo.ui.themes.ThemeViewManager;

public class ThemedListFragment extends ListFragment implements ThemeViewManager.ThemeHost {

    protected ThemeViewManager themePresenter;

    @Override
    public AppCompatActivity activity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tag is set here rather than in onCreate because getView() returns the view only once
        // it has been created.
        this.getView().setTag(common.core.StringIds.themedViewTag,
                Boolean.TRUE);
        themePresenter
                = new ThemeViewManager(this);
        themePresenter.applyRootTheme();
        this.getListView().setCacheColorHint(Color.TRANSPARENT);
        this.getListView().setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {

                        // Scrolling binds new rows, so the font is reapplied on every scroll
                        // callback; the null check skips callbacks that arrive after onStop has
                        // cleared the manager.
                        if (themePresenter != null) {
                            themePresenter.applyFont(getListView());
                        }

                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {

                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        themePresenter = null;
    }

    @Override
    public View root() {
        return this.getView();
    }
}
