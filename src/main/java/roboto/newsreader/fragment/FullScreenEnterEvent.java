package roboto.newsreader.fragment;

/**
 * Posted when the reader's web page shows a video full screen.
 */
public class FullScreenEnterEvent {
}
