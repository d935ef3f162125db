/*
 * Shows a fixed web page in a WebView, with JavaScript and automatic image loading on, and keeps
 * every link the user follows inside that same WebView.
 */
package roboto.newsreader;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		WebView aboutWebView = findViewById(R.id.about_web_view);
		aboutWebView.setWebViewClient(new AboutWebViewClient());
		aboutWebView.getSettings().setLoadsImagesAutomatically(true);
		aboutWebView.getSettings().setJavaScriptEnabled(true);
		aboutWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		aboutWebView.loadUrl("https://profile.example/about");
	}

	/**
	 * Makes navigation stay in the app: each requested URL is loaded into the same WebView.
	 */
	private class AboutWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true after loadUrl tells the WebView the navigation is already handled, so
			// it does not pass the URL to another app.
			return true;
		}
	}
}
