package roboto.newsreader;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.brinozo.app.RobotoApplication;

public class ArticleShareUtils {

	/**
	 * Does nothing when link is null. The chooser is started from the application context, which
	 * requires FLAG_ACTIVITY_NEW_TASK. The download text starts with its own blank line, so it
	 * follows the link on a line of its own.
	 */
	public static void shareArticle(String title, String link) {
		if(link != null) {
			Context context = RobotoApplication.getContext();
			String appDownloadUrl = context.getString(R.string.share_app_download_link,
					context.getString(R.string.app_name),
					context.getString(R.string.app_url_for_article_share));
			String shareSubject = context.getString(R.string.share_item_title, context.getString(R.string.app_name));
			String shareText = title + "\n\n" + link + appDownloadUrl;
			Intent shareIntent = Intent.createChooser(new Intent(android.content.Intent.ACTION_SEND)
					.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject)
					.putExtra(android.content.Intent.EXTRA_TEXT, shareText)
					.setType("text/plain"),
					context.getString(R.string.menu_share));
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(shareIntent);
		}
	}

	public static void showSavedSnackbar(boolean addArticle, View root) {
		if(addArticle) {
			Snackbar.make(root, "Article saved to reading list", Snackbar.LENGTH_SHORT).show();
		} else {
			Snackbar.make(root, "Article removed from reading list", Snackbar.LENGTH_SHORT).show();
		}
	}
}
