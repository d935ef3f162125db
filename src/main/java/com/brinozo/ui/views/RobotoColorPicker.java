/*
 * Rebuilds every swatch on each setColors call: old views are removed, a new horizontal row starts
 * every COLUMNS items, and each item becomes a round TextView. Each click listener captures its
 * own ColorItem but reads the listener field at click time, so the listener may be set before or
 * after setColors.
 */
package com.brinozo.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.screens.ColorItem;

import java.util.List;

/**
 * A grid of colour swatches, COLUMNS to a row. The checked swatch is selected and shows a check
 * mark; a tap on a swatch reports its ColorItem to the listener.
 */
public class RobotoColorPicker extends LinearLayout {

    private static final int COLUMNS = 4;

    public interface OnItemSelectedListener {
        void onItemSelected(ColorItem item);
    }

    private OnItemSelectedListener listener;

    public RobotoColorPicker(Context context) {
        this(context, null);
    }

    public RobotoColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setColors(List<ColorItem> items, int checked, boolean showNames) {
        removeAllViews();
        // Swatches are 56 dp square with one eighth of that as margin on every side, for example
        // 168 px and 21 px at density 3.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        int margin = size / 8;
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // Items 0 to 3 fill the first row, 4 to 7 the second and so on; a short last row is
            // centred.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                addView(row);
            }
            final ColorItem item = items.get(i);
            TextView swatch = new TextView(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(item.getColor());
            swatch.setBackground(circle);
            swatch.setGravity(Gravity.CENTER);
            // checked is an index into items; a value outside the list, such as -1, leaves every
            // swatch unchecked.
            swatch.setSelected(i == checked);
            swatch.setContentDescription(item.getName());
            String label = showNames ? item.getName() : "";
            // The check mark goes before the label, so with names hidden a checked swatch shows
            // just the mark.
            swatch.setText(i == checked ? "\u2713 " + label : label);
            // Black or white text, whichever reads on the swatch.
            boolean light = Color.red(item.getColor()) * 299 + Color.green(item.getColor()) * 587
                    + Color.blue(item.getColor()) * 114 > 150000;
            // The sum weights red, green and blue by 299, 587 and 114, a thousandfold perceived
            // brightness; above 150000 the text is black, so pure yellow (225930) gets black text
            // and pure blue (29070) white.
            swatch.setTextColor(light ? Color.BLACK : Color.WHITE);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(swatch, lp);
        }
    }
}
