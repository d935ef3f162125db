/*
 * Holds one Typeface per style key in a SparseArray, filled through Builder and fixed once built.
 * getDefault fills all four styles with the system faces, and getTypeface falls back from the
 * asked style to NORMAL and then to the system face for that style.
 */
package common.fonts.typeface;

import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * A collection of typefaces, one per text style (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC).
 */
public class CustomTypeface {

    private final SparseArray<Typeface> faces;

    private CustomTypeface(SparseArray<Typeface> faces) {
        this.faces = faces;
    }

    /**
     * The system faces for every style.
     */
    public static CustomTypeface getDefault() {
        Builder builder = new Builder();
        for (int style : new int[]{Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC}) {
            builder.setTypeface(style, Typeface.defaultFromStyle(style));
        }
        return builder.build();
    }

    /**
     * The face for the style; a style without its own face gets the normal one.
     */
    public Typeface getTypeface(int style) {
        Typeface face = faces.get(style);
        if (face == null) {
            // Second fallback: with no NORMAL face either, the system default for the asked style
            // is used; a collection holding only BOLD, asked for ITALIC, returns the system italic
            // face.
            face = faces.get(Typeface.NORMAL, Typeface.defaultFromStyle(style));
        }
        return face;
    }

    public static class Builder {
        private final SparseArray<Typeface> faces = new SparseArray<>();

        public Builder setTypeface(int style, Typeface typeface) {
            faces.put(style, typeface);
            return this;
        }

        public CustomTypeface build() {
            // Cloned so later setTypeface calls on the same builder do not change collections
            // already built.
            return new CustomTypeface(faces.clone());
        }
    }
}
