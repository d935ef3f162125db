/*
 * Holds the bold text size dimension id as one static constant; the private constructor blocks
 * outside instantiation.
 */
package app;

import roboto.newsreader.R;

/** Readable names of the app's dimension resource ids. */
public final class DimenIds {
    public static final int bold_text_size = R.dimen.bold_text_size;

    private DimenIds() {
    }
}
