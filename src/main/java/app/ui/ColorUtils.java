package app.ui;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Color utilities for processing color operations and transformations
 */
public class ColorUtils {
	/**
	 * Used as a mask that keeps red, green and blue and drops the alpha byte.
	 */
	private static final int RGB_MASK = 0x00FFFFFF;
	/**
	 * Returns the color with its alpha replaced by the given fraction of 255.
	 * @param color the color whose red, green and blue components are kept
	 * @param alpha alpha as a fraction between 0 and 1
	 */
	public static int withAlpha(int color, float alpha) {
		// The fraction maps to 0..255, e.g. 0.5 gives Math.round(127.5) = 128.
		return Color.argb(Math.round(alpha * 255.0f), Color.red(color), Color.green(color), Color.blue(color));
	}
	
	public static String toHexString(int color) {
		// Alpha is dropped, so 0x80FF0000 becomes "#FF0000"; the result always has six hex digits.
		color &= RGB_MASK;
		return String.format("#%06X", color);
	}

	/**
	 * 
	 * Get list of default colors.
	 * @return {@link ArrayList<Integer>}
	 */
	public static ArrayList<Integer> getDefaultColors() {
		// Builds a new list on every call, so callers can change it without affecting other
		// callers.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(0xFFC2185B);
		colors.add(0xFF7B1FA2);
		colors.add(0xFF512DA8);
		colors.add(0xFF303F9F);
		colors.add(0xFF1976D2);
		colors.add(0xFF0097A7);
		colors.add(0xFF388E3C);
		colors.add(0xFFFFA000);
		return colors;
	}

}
