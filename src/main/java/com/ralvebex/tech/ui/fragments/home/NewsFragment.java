/*
 * A paged article list fed by ApiPaths.ARTICLE_LIST, with express ads spliced into the adapter.
 * Refresh and first load reset to page 1 and also reload the ads, while load-more appends the next
 * page. Both the list response and the ad callback call insertAds, so ads are placed whichever of
 * the two arrives last. The news list, adViews, page and hasMore are state shared by the request
 * callbacks, the ad callbacks and the scroll listener.
 */
package com.ralvebex.tech.ui.fragments.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseFragment;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.cclong.cc.listener.OnItemClickListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.NewsInfo;
import com.ralvebex.tech.beans.NewsListBean;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.ui.activitys.NewsDetailActivity;
import com.ralvebex.tech.ui.adapter.NewsListAdapter;
import com.ralvebex.tech.utils.ErrorViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The news tab: the reading list as LookActivity shows it, paged, with pull to refresh and GDT
 * express ads laid between the articles when any are delivered.
 */
public class NewsFragment extends BaseFragment implements RefreshRecyclerLayout.OnRefreshListener,
        NativeExpressAD.NativeExpressADListener {
    /**
     * These request codes come back in onResponse and decide between appending and replacing the
     * list.
     */
    private static final int TYPE_LOAD_MORE = 1;
    private static final int TYPE_REFRESH = 2;
    private static final int FIRST_AD_POSITION = 3;
    private static final int AD_INTERVAL = 8;
    /**
     * Also the number of ads asked for in loadAd.
     */
    private static final int PAGE_SIZE = 10;

    private RefreshRecyclerLayout recyclerLayout;
    private TextView tipsView;
    private NewsListAdapter adapter;
    private final List<NewsInfo> news = new ArrayList<>();
    private List<NativeExpressADView> adViews = new ArrayList<>();
    /**
     * The next page to request: reset to 1 on refresh, and advanced only when the server total
     * shows more is left.
     */
    private int page = 1;
    private boolean hasMore;
    /**
     * Makes the tips banner appear only after the first successful load of this instance.
     */
    private boolean firstShow = true;

    public NewsFragment() {
    }

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_newslist;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.news_tab_title));
        recyclerLayout = (RefreshRecyclerLayout) view.findViewById(R.id.news_list);
        tipsView = (TextView) view.findViewById(R.id.news_tips);
        recyclerLayout.setOnRefreshListener(this);
        adapter = new NewsListAdapter(getContext());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, ViewGroup parent, int position) {
                NewsInfo info = adapter.getItem(position);
                // The session token is appended to the detail URL as a query. A blank title
                // becomes "新闻资讯" and any other title is trimmed. The first image, or null when
                // there is none, is passed as the cover.
                NewsDetailActivity.start(getContext(), info.getDetailUrl() + "?diandiToken=" + UserSession.getInstance(getContext()).getToken(),
                        TextUtils.isEmpty(info.getTitle()) ? "新闻资讯" : info.getTitle().trim(), info.getId(),
                        info.getImgUrlList() == null || info.getImgUrlList().isEmpty() ? null : info.getImgUrlList().get(0));
            }
        });
        recyclerLayout.setAdapter(adapter);
        // The first load goes through requestWithLoading. Pull-to-refresh and load-more use the
        // plain request.
        loadNews(true, true);
        loadAd();
    }

    private void loadNews(boolean isRefresh, boolean isFirstLoad) {
        Map<String, String> params = NetApi.newParams();
        // The assignment inside the expression resets page to 1 for a refresh before it is sent.
        params.put("pageNum", String.valueOf(isRefresh ? (page = 1) : page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        int type = isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE;
        if (isFirstLoad) {
            requestWithLoading(type, NetApi.createRequest(ApiPaths.ARTICLE_LIST, params, NewsListBean.class));
        } else {
            request(type, NetApi.createRequest(ApiPaths.ARTICLE_LIST, params, NewsListBean.class));
        }
    }

    @Override
    public void onResponse(int requestCode, Response result) {
        super.onResponse(requestCode, result);
        // The refresh indicator is stopped for every response, whether it succeeded or failed.
        recyclerLayout.setRefreshing(false);
        // The response is cast only when it succeeded; a failed one gives null data and falls to
        // the branches below.
        NewsListBean.NewsListData data = result.isSuccess() ? ((NewsListBean) result).getDatas() : null;
        if (data != null) {
            hideErrorView();
            showNews(data, requestCode == TYPE_LOAD_MORE);
            if (requestCode == TYPE_REFRESH) {
                // Ads are placed only after a refresh, so pages added by load-more get none.
                // Positions past the first page are filled only if the list was already long
                // enough.
                insertAds();
            }
            if (firstShow) {
                firstShow = false;
                tipsView.setVisibility(View.VISIBLE);
                tipsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the banner 5000 ms after it was shown.
                        tipsView.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        } else if (requestCode == TYPE_REFRESH && result.hasNoData()) {
            // Only an empty refresh shows the empty view; a load-more without data goes to the
            // error branch.
            showEmptyView(0, getString(R.string.has_no_news), null, null);
        } else {
            // Closes the load-more footer with the current hasMore before the error view goes up.
            // Its retry reloads page 1 with the loading dialog and fetches new ads.
            recyclerLayout.loadComplete(!news.isEmpty(), hasMore);
            ErrorViewUtils.showErrorView(this, result, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNews(true, true);
                    loadAd();
                }
            });
        }
    }

    private void showNews(NewsListBean.NewsListData data, boolean isLoadMore) {
        if (!isLoadMore) {
            // A refresh replaces the list; a load-more keeps it and appends.
            news.clear();
        }
        if (data.getList() != null) {
            news.addAll(data.getList());
        }
        adapter.setItems(news);
        // For example, with total 25, after page 1 the list holds 10, so hasMore is true and page
        // becomes 2. After page 3 the list holds 25, hasMore is false and page stays 3.
        hasMore = data.getTotal() > news.size();
        if (hasMore) {
            page++;
        }
        if (news.isEmpty()) {
            showEmptyView(0, getString(R.string.has_no_news), null, null);
        }
        recyclerLayout.loadComplete(!news.isEmpty(), hasMore);
    }

    private void loadAd() {
        // The previous batch is taken out of the adapter and destroyed before new ads are
        // requested, so a refresh never keeps older ad views.
        destroyAdViews();
        NativeExpressAD nativeAd = new NativeExpressAD(getContext(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                getString(R.string.GDT_APPID), getString(R.string.GDT_NATIVE_TOPIMG_AD), this);
        nativeAd.loadAD(PAGE_SIZE);
    }

    // Places the ads at FIRST_AD_POSITION and then every AD_INTERVAL articles.
    private void insertAds() {
        for (int i = 0; i < adViews.size(); i++) {
            // For example, i = 0, 1 and 2 give positions 3, 11 and 19. With 10 articles only the
            // first ad fits; positions at or past the list size are skipped.
            int position = i * AD_INTERVAL + FIRST_AD_POSITION;
            if (position < news.size()) {
                adapter.insertAd(position, adViews.get(i));
            }
        }
    }

    private void destroyAdViews() {
        for (NativeExpressADView adView : adViews) {
            adapter.removeAd(adapter.getAdPosition(adView), adView);
            adView.destroy();
        }
        // Cleared so a second call, such as from onDestroy after a refresh, finds nothing left to
        // remove.
        adViews.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAdViews();
    }

    @Override
    public void onRefresh() {
        loadNews(true, false);
        loadAd();
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            loadNews(false, false);
        } else {
            // Nothing more to fetch, so this only ends the footer state.
            recyclerLayout.loadComplete(!news.isEmpty(), false);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // With no ads the list is emptied, so a later insertAds places nothing.
        adViews.clear();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // The delivered list replaces adViews outright; the old views were already destroyed by
        // loadAd. If the articles are not in yet, onResponse places these ads after the refresh.
        adViews = adList;
        if (!news.isEmpty()) {
            insertAds();
        }
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // Removes only the closed ad from the list; the view stays in adViews until the next
        // destroyAdViews.
        adapter.removeAd(adapter.getAdPosition(adView), adView);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    }
}
