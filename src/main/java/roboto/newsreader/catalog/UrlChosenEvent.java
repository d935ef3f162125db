package roboto.newsreader.catalog;

/**
 * Posted when the user picks a web page (not a feed) to open; carries its URL.
 */
public class UrlChosenEvent {
    private final String url;

    public UrlChosenEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
