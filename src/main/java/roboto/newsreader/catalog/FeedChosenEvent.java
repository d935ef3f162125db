package roboto.newsreader.catalog;

/**
 * Posted when the user picks a feed of the catalog to add.
 */
public class FeedChosenEvent {
    private final String title;
    private final String url;

    public FeedChosenEvent(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
