/*
 * Reads four theming flags from its layout attributes once, in the three-argument constructor, and
 * only exposes them through getters; it changes no colour or size itself.
 */
package com.brinozo.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import roboto.newsreader.R;

/**
 * A TextView that tells ThemeViewManager how to theme it: whether it takes the theme's text colour
 * and size, whether it is bold, and its size level (the text_size_small / text_size_large
 * strings), all from its layout attributes.
 */
public class CustomTextView extends AppCompatTextView {

    private boolean useThemeTextColor = true;
    private boolean useThemeTextSize = true;
    private boolean bold;
    private String textSizeLevel;

    /**
     * Built from code there are no attributes, so both theme flags stay true, bold stays false and
     * the size level stays null.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        // Passing the platform textViewStyle keeps ordinary TextView styling while routing through
        // the constructor that reads the custom attributes.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        useThemeTextColor = a.getBoolean(R.styleable.CustomTextView_useThemeTextColor, true);
        useThemeTextSize = a.getBoolean(R.styleable.CustomTextView_useThemeTextSize, true);
        bold = a.getBoolean(R.styleable.CustomTextView_boldText, false);
        // getString gives null when the layout sets no textSizeLevel, so callers of
        // getTextSizeLevel must expect null.
        textSizeLevel = a.getString(R.styleable.CustomTextView_textSizeLevel);
        a.recycle();
    }

    public boolean useThemeTextColor() {
        return useThemeTextColor;
    }

    public boolean useThemeTextSize() {
        return useThemeTextSize;
    }

    public boolean isBold() {
        return bold;
    }

    public String getTextSizeLevel() {
        return textSizeLevel;
    }
}
