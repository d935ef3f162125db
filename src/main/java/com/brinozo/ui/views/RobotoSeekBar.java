/*
 * Adds only a public getter for the thumb drawable to the AppCompat seek bar; the three
 * constructors pass straight through for code, XML and styled inflation.
 */
package com.brinozo.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar whose progress and thumb drawables ThemeViewManager tints.
 */
public class RobotoSeekBar extends AppCompatSeekBar {

    public RobotoSeekBar(Context context) {
        super(context);
    }

    public RobotoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getSeekBarThumb() {
        return getThumb();
    }
}
