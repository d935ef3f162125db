/*
 * Forwards all three constructors to the Material TabLayout and adds no behaviour, so it acts and
 * inflates exactly as a TabLayout does.
 */
package com.brinozo.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab strip; ThemeViewManager colours it as a whole with the theme's primary colour.
 */
public class RobotoTabLayout extends TabLayout {

    public RobotoTabLayout(Context context) {
        super(context);
    }

    public RobotoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
