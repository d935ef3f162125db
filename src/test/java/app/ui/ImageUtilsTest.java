/*
 * Robolectric tests of ImageUtils: letter tiles take a letter and a repeatable colour from a name,
 * the default tile shows M, and centerCropBitmap returns exactly the size requested.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import lettertile.LetterTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void letterTilesTakeTheFirstLetterAndKeepOneColourPerName() {
        LetterTile tile = ImageUtils.createNameDrawable("42 Oak Street");
        // The digits are skipped: "42 Oak Street" gives "O", the first letter in the name.
        assertEquals("O", tile.getText());
        assertEquals(tile.getColor(), ImageUtils.createNameDrawable("42 Oak Street").getColor());
        assertEquals("M", ImageUtils.createDefaultDrawable().getText());
        // With an id, the id alone picks the colour.
        assertEquals(ImageUtils.createNameDrawableWithId("Alpha", 7L).getColor(),
                ImageUtils.createNameDrawableWithId("Zulu", 7L).getColor());
    }

    @Test
    public void centerCropGivesTheRequestedWidthAndHeight() {
        // A 50x50 source must come out as 200x100, so cropping also has to scale up.
        Bitmap crop = ImageUtils.centerCropBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), 200, 100);
        assertEquals(200, crop.getWidth());
        assertEquals(100, crop.getHeight());
    }
}
