/*
 * Re-exports only the themed view tag id, the same resource common.core.StringIds exposes.
 */
package core.common;

import roboto.newsreader.R;

/** Readable names of the app's string resource ids. */
public final class StringIds {
    public static final int themedViewTag = R.string.themed_view_tag;

    private StringIds() {
    }
}
