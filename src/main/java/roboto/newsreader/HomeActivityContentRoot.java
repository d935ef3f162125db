/*
 * Content root that must sit directly inside a SlidingUpPanelLayout. A touch-down while the panel
 * is expanded collapses the panel and intercepts the gesture, so the children under it never get
 * that touch. All other touches go through normal dispatch.
 */
package roboto.newsreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class HomeActivityContentRoot extends RelativeLayout {

	public HomeActivityContentRoot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// The cast throws ClassCastException if the parent is any other view type.
		final SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) getParent();

		// check for expanded sliding layout
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            // Intercepting ACTION_DOWN sends the rest of the gesture to this view instead of its
            // children.
            return true; // Intercept all touch events.
        } else {
            return super.onInterceptTouchEvent(event); // Handle normally.
        }
	}
}
