/*
 * Shows a single web page in a WebView inside a fragment. newInstance(String) stores the address
 * in the arguments. Once the activity is created, the WebView is found in the inflated layout and
 * the address is loaded with JavaScript enabled. A plain WebViewClient makes links open inside the
 * view rather than in another app.
 */
package com.raltavia.android.roboto.wordlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.core.app.SharedElementCallback;

import com.raltavia.android.dictionary.R;
import com.brinozo.ui.base.RobotoFragment;

public class WebViewFragment extends RobotoFragment {

    private static final String TAG = WebViewFragment.class.getSimpleName();

    private static final String WEB_VIEW_URL = "webViewURL";

    protected WebView mWebView;

    /**
     * Returns a fragment with no arguments; the dictionary dialog builds its pages with the static
     * newInstance(String) instead.
     */
    public WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because getView() returns the view only after
        // onCreateView has returned it.
        String url = getArguments().getString(WEB_VIEW_URL);
        mWebView = getView().findViewById(R.id.wiki_webview);
        mWebView.loadUrl(url);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.web_fragment, container, false);
    }

    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        super.setEnterSharedElementCallback(callback);
    }

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_VIEW_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }
}
