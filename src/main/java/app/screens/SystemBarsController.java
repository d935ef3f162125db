package app.screens;

/**
 * Controls the visibility of the top and bottom bars.
 */
public interface SystemBarsController {
    /**
     * Set once from createTag when the interface is first initialised.
     */
    public static final String tag = createTag();

    public static String createTag() {
        return "k";
    }

    public void hideTopBottomBars();
    public void showTopBottomBars();
    public void toggleTopBottomBars();
}
