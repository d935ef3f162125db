// Stand-in for the colour generator of a letter-tile library that no registry serves: written from its callers in app/ui/ImageUtils.
package lettertile;

import java.util.Arrays;
import java.util.List;

/**
 * The tile colours:
 * picks a colour of a fixed palette from a key's hash, so one key always gets one colour.
 */
public class TileColors {

    public static final TileColors PALETTE = new TileColors(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65,
            0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae));

    private final List<Integer> colors;

    private TileColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int colorFor(Object key) {
        return colors.get(Math.abs(key.hashCode() % colors.size()));
    }
}
