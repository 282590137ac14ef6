/*
 * Loads an article's URL in a WebView and shows a reward button below it. For a logged-in user,
 * the remaining reward count is fetched at start. Tapping the button submits a claim. Both answers
 * arrive as ArticleGiftBean in onResponse, which updates the remaining count and hides the button
 * once it reaches zero. Both requests send the article id wrapped in a JSON object under "path".
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.google.gson.Gson;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.ArticleGiftBean;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.manager.UserSession;

import java.util.Collections;
import java.util.Map;

/**
 * The article page: the article's page in a web view, and below it the reading reward while the
 * signed-in user can still get one for this article.
 */
public class NewsDetailActivity extends BaseActivity {

    private static final int REQUEST_REMAIN = 1;
    private static final int REQUEST_SUBMIT = 2;

    private String articleId;
    private TextView rewardView;

    public static void start(Context context, String url, String title, String id, String image) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("image", image);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setTitleText(getIntent().getStringExtra("title"));
        showBackButton();
        articleId = getIntent().getStringExtra("id");
        WebView webView = (WebView) findViewById(R.id.news_detail_web);
        // A plain WebViewClient keeps link clicks inside this WebView instead of passing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        rewardView = (TextView) findViewById(R.id.news_detail_reward);
        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the claim answers, so taps send one claim at a
                // time; onResponse enables it again whatever the outcome.
                rewardView.setEnabled(false);
                request(REQUEST_SUBMIT, NetApi.createRequest(ApiPaths.ARTICLE_SUBMIT, articleParams(), ArticleGiftBean.class));
            }
        });
        // Logged-out users send no count request, so the button keeps what its layout sets.
        if (UserSession.getInstance(this).isLoggedIn()) {
            request(REQUEST_REMAIN, NetApi.createRequest(ApiPaths.ARTICLE_REMAIN_GIFT_COUNT, articleParams(), ArticleGiftBean.class));
        }
    }

    private Map<String, String> articleParams() {
        Map<String, String> params = NetApi.newParams();
        // Gson turns the one-entry map into a JSON object such as {"id":"42"}, sent as a string.
        params.put("path", new Gson().toJson(Collections.singletonMap("id", articleId)));
        return params;
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        // gift is null both for failures and for successes without data, and then the button's
        // text and visibility stay unchanged.
        ArticleGiftBean.Gift gift = response.isSuccess() ? ((ArticleGiftBean) response).getDatas() : null;
        if (requestCode == REQUEST_SUBMIT) {
            rewardView.setEnabled(true);
            // A claim toasts the coins gained on success, or else the server's message.
            showToast(gift != null ? getString(R.string.news_reward_got, gift.coin) : response.getErrorMessage());
        }
        if (gift != null) {
            rewardView.setText(getString(R.string.news_reward_remain, gift.remain));
            // The button hides once remain is zero or less, for example after the last reward is
            // claimed.
            rewardView.setVisibility(gift.remain > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
