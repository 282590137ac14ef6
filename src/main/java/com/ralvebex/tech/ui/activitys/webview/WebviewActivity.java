/*
 * Opens a page in a full-screen WebView and titles the screen with the text passed to start. Both
 * values travel as intent extras under the keys below.
 */
package com.ralvebex.tech.ui.activitys.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cclong.cc.common.base.BaseActivity;

/**
 * A page in a WebView under a title.
 */
public class WebviewActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        showBackButton();
        // The view is set as content before loading, and loadUrl gets whatever string the caller
        // passed to start.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
