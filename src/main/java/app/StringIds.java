/*
 * Names the main title, the page tag, the tags for locking colours and font, and the small and
 * large text size strings as static int constants, in a class that cannot be instantiated from
 * outside.
 */
package app;

import roboto.newsreader.R;

/** Readable names of the app's string resource ids. */
public final class StringIds {
    public static final int main_title = R.string.main_title;
    public static final int pageTag = R.string.page_tag;
    public static final int tag_lock_colors = R.string.tag_lock_colors;
    public static final int tag_lock_font = R.string.tag_lock_font;
    public static final int text_size_large = R.string.text_size_large;
    public static final int text_size_small = R.string.text_size_small;

    private StringIds() {
    }
}
