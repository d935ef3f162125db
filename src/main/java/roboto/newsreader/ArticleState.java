/*
 * Plain data holder pairing an item's guid with a timestamp and a starred flag.
 */
package roboto.newsreader;

public class ArticleState {
	public long timestamp;

	public boolean starred;

	public String guid;


}
