package roboto.newsreader.events;

/**
 * Posted when the user asks to open a feed just found by search; carries the feed's URL.
 */
public class SearchRequestedEvent {
    private final String url;

    public SearchRequestedEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
