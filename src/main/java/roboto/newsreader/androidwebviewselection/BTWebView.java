package roboto.newsreader.androidwebviewselection;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * A WebView that reports taps, double-tapped words (found by assets/android.selection.js, which
 * calls back through the "btSelection" bridge) and the end of each scroll.
 */
public class BTWebView extends WebView {

    private static final long SCROLL_END_DELAY_MS = 150;

    private GestureDetector gestureDetector;
    private WebViewEventListener eventListener;

    private final Runnable scrollEnded = new Runnable() {
        @Override
        public void run() {
            if (eventListener != null) {
                eventListener.onScrollEnded();
            }
        }
    };

    public BTWebView(Context context) {
        super(context);
        init();
    }

    public BTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addJavascriptInterface(new SelectionBridge(), "btSelection");
    }

    /**
     * The host's listener gets onDown and onScroll; taps and double taps go to the
     * WebViewEventListener.
     */
    public void setGestureListener(Context context, final GestureDetector.OnGestureListener hostListener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return hostListener.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return hostListener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (eventListener != null) {
                    eventListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float density = getResources().getDisplayMetrics().density;
                evaluateJavascript("android.selection.wordAt(" + (e.getX() / density) + ","
                        + (e.getY() / density) + ");", null);
                return true;
            }
        });
    }

    public void setWebViewEventListener(WebViewEventListener listener) {
        this.eventListener = listener;
    }

    public void clearSelection() {
        evaluateJavascript("if (window.android && android.selection) android.selection.clear();", null);
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        removeCallbacks(scrollEnded);
        postDelayed(scrollEnded, SCROLL_END_DELAY_MS);
    }

    /**
     * Called by android.selection.js with the word and its bounds in CSS pixels of the viewport.
     */
    private class SelectionBridge {
        @JavascriptInterface
        public void onWordSelected(final String word, float left, float top, float right, float bottom) {
            float density = getResources().getDisplayMetrics().density;
            final Rect rect = new Rect((int) (left * density), (int) (top * density),
                    (int) (right * density), (int) (bottom * density));
            post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onDoubleTap(rect, word);
                    }
                }
            });
        }
    }
}
