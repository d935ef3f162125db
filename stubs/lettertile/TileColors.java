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
            0xffd32f2f, 0xffc2185b, 0xff7b1fa2, 0xff512da8, 0xff303f9f, 0xff1976d2,
            0xff0277bd, 0xff00838f, 0xff00796b, 0xff2e7d32, 0xff558b2f, 0xffd84315,
            0xffef6c00, 0xff5d4037, 0xff455a64));

    private final List<Integer> colors;

    private TileColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int colorFor(Object key) {
        return colors.get(Math.abs(key.hashCode() % colors.size()));
    }
}
