/*
 * Shows every theme from ThemeRepository in a grid through ThemeGridAdapter and switches to a
 * theme when its cell is tapped. The themes list is kept as a field, so the click handler maps the
 * tapped position back to the same Theme the adapter displayed.
 */
package com.brinozo.ui.themes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.core.LayoutIds;
import app.core.StringIds;
import app.core.ViewIds;

import com.brinozo.ui.base.RobotoFragment;
import com.brinozo.ui.themes.Theme;
import com.brinozo.ui.themes.ThemeRepository;
import com.brinozo.ui.themes.ThemeViewManager;

import java.util.ArrayList;

public class ThemesPreviewFragment extends RobotoFragment implements ThemeViewManager.ThemeHost {

    private GridView gridView;
    private ArrayList<Theme> themes;

    public ThemesPreviewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ThemeRepository themeRepository = new ThemeRepository();
        View view = inflater.inflate(LayoutIds.themesPreview, container, false);

        gridView = view.findViewById(ViewIds.themesGrid);
        themes = themeRepository.getThemes();
        // The application context is what the adapter keeps and later uses to get its
        // LayoutInflater.
        gridView.setAdapter(new ThemeGridAdapter(getActivity().getApplicationContext(), themes));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes the same list the adapter was built from, so it always
                // names the displayed theme.
                themePresenter.switchTheme(themes.get(position));
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setTag(StringIds.tagKey, Boolean.FALSE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // gridView is null if the visibility hint arrives before onCreateView has run, hence the
        // check below.
        if (!isVisibleToUser) {
            // To scroll back to very top after scrolling.
            if (null != gridView) {
                gridView.smoothScrollToPosition(0);
            }
        }
    }
}
