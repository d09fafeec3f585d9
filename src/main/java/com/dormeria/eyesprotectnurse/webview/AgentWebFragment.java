/*
 * Holds one WebView whose page comes from the fragment arguments. The host activity is expected to
 * forward key presses to onFragmentKeyDown, so that Back walks the page history first.
 */
package com.dormeria.eyesprotectnurse.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "url_key" argument; links open inside it.
 */
public class AgentWebFragment extends Fragment {

    public static final String URL_KEY = "url_key";

    protected WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        // Without a client, following a link would hand the URL to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Arguments must be set before the view is created, as the subclass's getInstance does.
        mWebView.loadUrl(getArguments().getString(URL_KEY));
        return mWebView;
    }

    //返回键先回退网页历史, 没有历史时交给 Activity
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
