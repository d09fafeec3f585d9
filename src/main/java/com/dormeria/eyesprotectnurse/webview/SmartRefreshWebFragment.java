/*
 * Wraps the parent's WebView in a SwipeRefreshLayout, so a downward pull reloads the current page.
 * Instances are built through getInstance, which passes the bundle on as the arguments that the
 * parent reads its URL from.
 */
package com.dormeria.eyesprotectnurse.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The web page with pull-down to reload.
 */
public class SmartRefreshWebFragment extends AgentWebFragment {

    public static SmartRefreshWebFragment getInstance(Bundle bundle) {
        SmartRefreshWebFragment fragment = new SmartRefreshWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View webView = super.onCreateView(inflater, container, savedInstanceState);
        // final so that the listener below can stop its own spinner.
        final SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(getActivity());
        refreshLayout.addView(webView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
                // The spinner is hidden right after the reload starts, not when the page finishes
                // loading.
                refreshLayout.setRefreshing(false);
            }
        });
        return refreshLayout;
    }
}
