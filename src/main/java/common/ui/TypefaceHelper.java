/*
 * Keeps a process-wide default collection and applies collections two ways: to a view tree, by
 * walking it recursively and setting each TextView's face, or to a text, by wrapping it in a span
 * that sets the face whenever the text is measured and drawn.
 */
package common.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.fonts.typeface.CustomTypeface;

/**
 * Applies a CustomTypeface collection to view trees and texts.
 */
public class TypefaceHelper {

    /**
     * Starts as the system faces; setDefaultTypeface replaces it, and only applyDefaultTypeface
     * calls made afterwards use the new collection.
     */
    private static CustomTypeface defaultTypeface = CustomTypeface.getDefault();

    /**
     * Sets the collection that applyDefaultTypeface(View) applies.
     */
    public static void setDefaultTypeface(CustomTypeface typeface) {
        defaultTypeface = typeface;
    }

    /**
     * Returns the text as a SpannableStringBuilder drawn in the collection's face for the style.
     */
    public static SpannableStringBuilder applyTypeface(CharSequence text, CustomTypeface typeface, int style) {
        // A null text gives an empty builder rather than an exception.
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        // Inclusive at both ends, so text inserted at either edge of the builder also gets the
        // face.
        sb.setSpan(new FaceSpan(typeface.getTypeface(style)), 0, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Applies the default collection to the view tree.
     */
    public static void applyDefaultTypeface(View view) {
        applyTypeface(view, defaultTypeface);
    }

    /**
     * Every TextView of the tree gets the collection's face for its current style.
     */
    public static void applyTypeface(View view, CustomTypeface typeface) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A view without a typeface is treated as NORMAL; the style is passed on to
            // setTypeface so a face that lacks it gets synthetic bold or italic.
            int style = tv.getTypeface() != null ? tv.getTypeface().getStyle() : Typeface.NORMAL;
            tv.setTypeface(typeface.getTypeface(style), style);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion reaches nested groups; views that are neither text nor groups, such as
            // images, are left alone.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        }
    }

    /**
     * Sets the face both when the text is measured and when it is drawn, so line widths match the
     * glyphs actually drawn.
     */
    private static class FaceSpan extends MetricAffectingSpan {
        private final Typeface face;

        FaceSpan(Typeface face) {
            this.face = face;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            // Replaces the paint's typeface outright; any style the paint already had is not
            // merged in.
            paint.setTypeface(face);
        }
    }
}
