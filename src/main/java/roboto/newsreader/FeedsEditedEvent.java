package roboto.newsreader;

/**
 * This is just a marker class. The instance of this class
 * is not used.
 */

public class FeedsEditedEvent {
}
