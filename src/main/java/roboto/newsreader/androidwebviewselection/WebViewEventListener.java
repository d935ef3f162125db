package roboto.newsreader.androidwebviewselection;

import android.graphics.Rect;

/**
 * Gestures that BTWebView reports to its host.
 */
public interface WebViewEventListener {
    void onTap();

    /**
     * @param rect the word's bounds in the view, in pixels
     * @param word the double-tapped word
     */
    void onDoubleTap(Rect rect, String word);

    void onScrollEnded();
}
