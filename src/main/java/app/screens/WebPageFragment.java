/*
 * Shows the configured about page in a WebView and hands any other link to an external app. Both
 * the initial load and the link check take the URL from RobotoApplication's config.
 */
package app.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.LayoutIds;
import app.ViewIds;

import com.brinozo.app.RobotoApplication;
import com.brinozo.ui.base.RobotoFragment;

public class WebPageFragment extends RobotoFragment {

    public static Fragment newInstance() {
        // Takes no arguments; every instance shows the same page.
        return new WebPageFragment();
    }

    public WebPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(LayoutIds.webPage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = getView().findViewById(ViewIds.webView);

        webView.setWebViewClient(new ExternalLinkClient());
        webView.loadUrl(RobotoApplication.getConfig().getAboutUrl());
    }

    private class ExternalLinkClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String aboutUrl = RobotoApplication.getConfig().getAboutUrl();
            // The comparison is exact string equality, so the about URL with an added fragment
            // such as #top counts as external; returning true stops the WebView from loading it.
            if (!url.equals(aboutUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }
    }

}
