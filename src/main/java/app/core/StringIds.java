/*
 * Names the share title, the preview and web page tab titles and the tag key string as static int
 * constants in a holder with a private constructor.
 */
package app.core;

import roboto.newsreader.R;

/** Readable names of the app's string resource ids. */
public final class StringIds {
    public static final int SHARE_TITLE = R.string.share_title;
    public static final int previewTabTitle = R.string.preview_tab_title;
    public static final int tagKey = R.string.tag_key;
    public static final int webPageTabTitle = R.string.web_page_tab_title;

    private StringIds() {
    }
}
