/*
 * Sizes a card from the screen's shorter side: the card is 82.5% of that side wide and 110% of its
 * own width tall.
 */
package app.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class CardLayoutUtils {
	public static FrameLayout.LayoutParams createCardLayoutParams(Context context) {
		float width = AppUtils.getScreenWidth(context);
		float height = AppUtils.getScreenHeight(context);
		// use the shorter screen side
		if (width > height) width = height;
		
		// For example, a 1080x1920 screen gives a card 891 pixels wide and 980 tall.
		float scale = width * 0.825f;
		int cardWidth = (int) scale; 
		int cardHeight = (int) (scale * 1.10f);

		return new FrameLayout.LayoutParams(cardWidth, cardHeight);
	}
}
