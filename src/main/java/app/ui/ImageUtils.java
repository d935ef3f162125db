package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import lettertile.LetterTile;
import lettertile.TileColors;

import java.util.regex.Pattern;

/**
 * A utility class for image drawing and manipulation.
 * 
 */
public class ImageUtils {

	public static void applyTint(int tint, Drawable drawable) {
		// SRC_ATOP paints the tint only where the drawable is opaque, so its shape stays the same.
		// The drawable itself is changed.
		drawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
	}
	

	public static LetterTile createDefaultDrawable() {
		// With no name and no id, this shows the default letter "M" on the color derived from "M".
		return buildLetterDrawable(null, null, false);
	}
	
	// Regex pattern for image URLs
	public static Pattern getImagePattern() {
	  // Matches a run of non-whitespace ending in .jpg, .png or .bmp. The extension is
	  // case-insensitive, so "a/b.PNG" matches. A new Pattern is compiled on each call.
	  return Pattern.compile("([^\\s]+(\\.(?i)(jpg|png|bmp))$)");
	}
	
	public static LetterTile createNameDrawable(String name) {
		return buildLetterDrawable(name, null, false);
	}

	public static LetterTile createNameDrawableWithId(String name, Long id) {
		return buildLetterDrawable(name, id, false);
	}

	/**
	 * Build TextDrawable containing the first letter of the name, 
	 * on a background color picked from the id if given, else from the letter.
	 * @param name text whose first letter is shown
	 * @param id optional key for the background color
	 * @param rounded whether to build the round variant
	 */
	public static LetterTile buildLetterDrawable(String name, Long id, boolean rounded) {
		
		// look for first character in name
		String characterString = "M"; // default letter
		// Uses the first letter anywhere in the name, in its original case, e.g. "42 Oak" gives
		// "O". A name with no letter keeps "M".
		if (name != null && name.length() > 0) {
			char[] nameAsCharArray = name.toCharArray();
			for (char character : nameAsCharArray) {
				if (Character.isLetter(character)) {
					characterString = String.valueOf(character);
					break;
				}
			}
		}
		
		// build drawable
		int color;
		TileColors generator = TileColors.PALETTE;
		// When an id is given, the color depends only on the id, so the same id gets the same
		// color whatever the name.
		if (id != null) {
			color = generator.colorFor(id.longValue());
		}
		else {
		  color = generator.colorFor(characterString);
		}
		LetterTile drawable;
		if (rounded) {
			drawable = LetterTile.builder().round(characterString, color);		
		} else {
		  drawable = LetterTile.builder().rect(characterString, color);
		}
		
		return drawable;
	}

	public static Bitmap centerCropBitmap(Bitmap source, int newWidth, int newHeight) {
		RectF targetRect = null;
		float widthScale;
		float heightScale;

		float bitmapWid = source.getWidth();
		float bitmapHeight = source.getHeight();
		widthScale = Math.max(newWidth / bitmapWid, newHeight / bitmapHeight);
		heightScale = widthScale;
		float scaledWidth = bitmapWid * widthScale;
		float scaledHeight = bitmapHeight * heightScale;
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;
		
		targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, null);
		return dest;
	}
}
