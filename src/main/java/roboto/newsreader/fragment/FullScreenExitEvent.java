package roboto.newsreader.fragment;

/**
 * Posted when the reader's full-screen video closes.
 */
public class FullScreenExitEvent {
}
