package app.ui;

import static org.junit.Assert.assertEquals;

import lettertile.LetterTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void letterTilesTakeTheFirstLetterAndKeepOneColourPerName() {
        LetterTile tile = ImageUtils.createNameDrawable("42 Oak Street");
        assertEquals("O", tile.getText());
        assertEquals(tile.getColor(), ImageUtils.createNameDrawable("42 Oak Street").getColor());
        assertEquals("M", ImageUtils.createDefaultDrawable().getText());
        // With an id, the id alone picks the colour.
        assertEquals(ImageUtils.createNameDrawableWithId("Alpha", 7L).getColor(),
                ImageUtils.createNameDrawableWithId("Zulu", 7L).getColor());
    }
}
