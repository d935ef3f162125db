/*
 * Gives every item the same inset on all four sides, so two neighbouring items end up separated by
 * twice the space.
 */
package com.brinozo.ui.views;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (in dp) around every item of a RecyclerView.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceDp;

    public SpacingItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converted on every call from the parent's display metrics, for example 8 dp gives 24 px
        // at density 3; the int cast drops any fraction.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp,
                parent.getResources().getDisplayMetrics());
        outRect.set(space, space, space, space);
    }
}
