/*
 * Forwards the code and XML constructors to ViewPager and adds nothing, so it behaves exactly like
 * one.
 */
package com.brinozo.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's page host.
 */
public class RobotoViewPager extends ViewPager {

    public RobotoViewPager(Context context) {
        super(context);
    }

    public RobotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
