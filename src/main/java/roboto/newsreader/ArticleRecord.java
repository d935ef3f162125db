/*
 * Plain data holder for one article: id, title, image URL, link, date, status and read flag.
 */
package roboto.newsreader;

public class ArticleRecord {

	public long id;

	public String title;

	public String imageUrl;

	public String link;

	public long date;

	public int status;

	public boolean unread;

}
