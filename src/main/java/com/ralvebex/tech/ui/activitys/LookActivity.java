/*
 * Shows a paged news list with pull-to-refresh and load-more, and mixes native express ads into
 * it. News pages and ads are requested independently. News results come back through onResponse as
 * request ids TYPE_REFRESH or TYPE_LOAD_MORE, and ads come back through the NativeExpressAD
 * listener callbacks. The shared flag loaded, together with the news and adViews lists, decides
 * which of the two results arriving last calls insertAds, so ads are placed only once a news list
 * exists. Refresh restarts both flows: it goes back to page 1, requests a fresh ad batch and
 * destroys the old ad views.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.log.LogUtils;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.NewsInfo;
import com.ralvebex.tech.beans.NewsListBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.interfaces.AdViewNativeListener;
import com.ralvebex.tech.manager.NativeAdManager;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.natives.NativeAdInfo;
import com.ralvebex.tech.ui.adapter.NewsListAdapter;
import com.ralvebex.tech.utils.ErrorViewUtils;
import com.ralvebex.tech.utils.StatusBarUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LookActivity extends BaseActivity implements RefreshRecyclerLayout.OnRefreshListener,
        NativeExpressAD.NativeExpressADListener {
    /**
     * Request ids passed to request or requestWithLoading and routed back to onResponse, where
     * they select append versus replace handling.
     */
    private final static int TYPE_LOAD_MORE = 1;
    private final static int TYPE_REFRESH = 2;
    /**
     * Ad slot n (counting from 0) goes at list index FIRST_AD_POSITION + n * AD_INTERVAL, giving
     * indices 3, 11, 19 and so on.
     */
    private final static int FIRST_AD_POSITION = 3;
    private final static int AD_INTERVAL = 8;
    RefreshRecyclerLayout recyclerLayout;
    private NewsListAdapter adapter;
    /**
     * Next page number to request. It is reset to 1 inside loadNews on refresh and advanced by
     * showNews only when the server total exceeds the items held.
     */
    private int page = 1;
    private int pageSize = 10;
    private boolean hasMore;
    TextView tipsView;
    /**
     * True once a news response with data has been shown. It is cleared when a refresh starts, so
     * an ad callback arriving mid-refresh does not place ads into the list being replaced.
     */
    private boolean loaded = false;
    private NativeExpressAD nativeAd;
    private boolean adReady;
    /**
     * Express ad views from the latest batch. They are destroyed before each new ad request and in
     * onDestroy.
     */
    private List<NativeExpressADView> adViews = new ArrayList<>();
    /**
     * When non-empty, these ads are placed instead of adViews by insertAds.
     */
    private ArrayList<NativeAdInfo> nativeAdInfos = new ArrayList<>();
    private List<NewsInfo> news = new ArrayList<>();
    private boolean firstShow = true;


    /**
     * Builds the views and adapter first, because loadNews and loadAd both rely on the adapter and
     * recyclerLayout. The first news page is requested with a loading indicator, and the ad
     * request starts at the same time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_newslist);
        recyclerLayout = findViewById(R.id.news_list);
        tipsView = findViewById(R.id.news_tips);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_light));
        findViewById(R.id.topbar).setBackgroundResource(R.color.color_light);
        initTopBar();
        initRecyclerView();
        loadNews(true, true);
        loadAd();

    }

    private void loadAds() {
        for (int i = 0; i < 6; i++) {
            NativeAdInfo nativeAdInfo = new NativeAdInfo();
            nativeAdInfo.setIconUrl("http://img.zcool.cn/community/0142135541fe180000019ae9b8cf86.jpg@1280w_1l_2o_100sh.png");
            nativeAdInfo.setImageUrl("http://img.zcool.cn/community/0142135541fe180000019ae9b8cf86.jpg@1280w_1l_2o_100sh.png");
            nativeAdInfos.add(nativeAdInfo);
        }
        insertAds();
        NativeAdManager.getInstance(this).loadAdCount(this, getString(R.string.ADVIEW_SDK_KEY), pageSize, new AdViewNativeListener() {
            public void onAdStatusChanged(String s, int i) {
                LogUtils.debug("dev", "ADVIEW>>>onAdStatusChanged==" + s);
            }

            public void onAdFailed(String s) {
                LogUtils.debug("dev", "ADVIEW>>>onAdFailed==" + s);
                adReady = true;
                nativeAdInfos.clear();
            }

            public void onAdRecieved(String s, ArrayList<NativeAdInfo> ads) {
                if (ads != null) {
                    LogUtils.debug("dev", "ADVIEW>>>onAdRecieved=S=" + s + ">>>SIZE==" + ads.size());
                    nativeAdInfos = ads;
                    adReady = true;
                    if (loaded) {
                        insertAds();
                    }
                }
            }
        });
    }

    /**
     * Builds the paging parameters and issues the list request. Only the first load or a retry
     * shows a loading indicator, while pull-to-refresh and load-more rely on the layout's own
     * spinner.
     */
    private void loadNews(boolean isRefresh, boolean isFirstLoad) {
        if (isRefresh) {
            loaded = false;
        }
        Map<String, String> params = NetApi.newParams();
        // The assignment page = 1 runs inside the expression, so a refresh both resets the counter
        // and sends "1". Load-more sends the page already advanced by showNews.
        params.put("pageNum", String.valueOf(isRefresh ? (page = 1) : page));
        params.put("pageSize", String.valueOf(pageSize));
        if (isFirstLoad) {
            requestWithLoading(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.createRequest("qdiandian/article/list", params, NewsListBean.class));
        } else {
            request(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.createRequest("qdiandian/article/list", params, NewsListBean.class));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(int requestId, Response result) {
        super.onResponse(requestId, result);
        // Loading and empty state are cleared for every response before branching, so only the
        // branch taken below can show them again.
        dismissLoading();
        hideEmptyView();
        switch (requestId) {
            case TYPE_LOAD_MORE:
            case TYPE_REFRESH:
                if (recyclerLayout != null) {
                    recyclerLayout.setRefreshing(false);
                }
                if (result.isSuccess()) {
                    NewsListBean newsListBean = (NewsListBean) result;
                    if (newsListBean.getDatas() != null) {
                        // A TYPE_LOAD_MORE response appends to the list, and a TYPE_REFRESH
                        // response replaces it.
                        showNews(newsListBean.getDatas(), TYPE_LOAD_MORE == requestId);
                        loaded = true;
                        // Ads are placed only after a refresh, not after load-more. If the ad
                        // batch is still pending, onADLoaded places them instead once loaded is
                        // true.
                        if (requestId == TYPE_REFRESH) {
                            insertAds();
                        }
                        // The tip view is shown only after the first successful load, and it hides
                        // itself 5000 ms later. The null check guards the delayed hide.
                        if (firstShow) {
                            firstShow = false;
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (tipsView != null) {
                                        tipsView.setVisibility(View.GONE);
                                    }
                                }
                            }, 5000);
                        }
                    } else if (requestId == TYPE_REFRESH && result.hasNoData()) {
                        showEmptyView(getString(R.string.has_no_news));
                    }
                } else {
                    // A failed refresh that reports no data shows the empty view instead of the
                    // error view. A failed load-more always goes to showError.
                    if (requestId == TYPE_REFRESH && result.hasNoData()) {
                        showEmptyView(getString(R.string.has_no_news));
                    } else {
                        showError(result);
                    }
                }
                break;
        }
    }

    /**
     * Merges a page into news, pushes it to the adapter and recomputes paging. Any exception is
     * printed and swallowed, so a bad page leaves the previous list and paging state as they were.
     */
    private void showNews(NewsListBean.NewsListData data, boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                news.clear();
            }
            if (data.getList() != null && data.getList().size() > 0) {
                news.addAll(data.getList());
                adapter.setItems(news);
            }
            int cnt = news.size();
            // Example: total 25 with 10 items held gives hasMore true and page 2. After the third
            // page 25 items are held, hasMore becomes false and page stays at 3.
            hasMore = data.getTotal() > cnt;
            if (hasMore) {
                page++;
            }
            if (news.isEmpty()) {
                showEmptyView("暂无资讯信息");
            } else {
                hideEmptyView();
            }
            // The first argument of loadComplete is true only when at least one item is held.
            // hasMore tells the layout whether to keep offering load-more.
            if (cnt < 1) {
                recyclerLayout.loadComplete(false, hasMore);
            } else {
                recyclerLayout.loadComplete(true, hasMore);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The retry handler restarts exactly like onCreate: page 1 with a loading indicator, plus a
     * new ad batch.
     */
    private void showError(Response result) {
        ErrorViewUtils.showErrorView(this, result, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNews(true, true);
                loadAd();
            }
        });
    }

    /**
     * Replaces any previous ad batch with a new request for pageSize (10) ads sized to full width
     * and automatic height. Results arrive in onADLoaded or onNoAD.
     */
    private void loadAd() {
        // Old views are destroyed before the new request because onADLoaded replaces the adViews
        // reference, and the old views could no longer be reached afterwards.
        destroyAdViews();
        adReady = false;
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        nativeAd = new NativeExpressAD(this, adSize, getString(R.string.GDT_APPID), getString(R.string.GDT_NATIVE_TOPIMG_AD), this);
        nativeAd.loadAD(pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAdViews();
    }

    /**
     * Destroys each held ad view and empties the list. It is called before every ad reload and on
     * destroy.
     */
    private void destroyAdViews() {
        if (adViews != null) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
            adViews.clear();
        }
    }

    /**
     * Wires the adapter and refresh callbacks. A tapped item opens the detail screen.
     */
    private void initRecyclerView() {
        recyclerLayout.setLayoutManager(new LinearLayoutManager(this));
        recyclerLayout.setOnRefreshListener(this);
        adapter = new NewsListAdapter(this);
        adapter.setOnItemClickListener(new com.cclong.cc.listener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ViewGroup p, int pos) {
                NewsInfo newsInfo = (NewsInfo) adapter.getItem(pos);
                // The detail URL gets the session token appended as a query parameter. The title
                // falls back to a fixed label when it is empty and is trimmed otherwise. The first
                // image URL is passed, or null when there are none.
                NewsDetailActivity.start(LookActivity.this, newsInfo.getDetailUrl() + "?diandiToken=" + UserSession.getInstance(LookActivity.this).getToken(),
                        TextUtils.isEmpty(newsInfo.getTitle()) ? "新闻资讯" : newsInfo.getTitle().trim(), newsInfo.getId(),
                        newsInfo.getImgUrlList() == null || newsInfo.getImgUrlList().isEmpty() ? null : newsInfo.getImgUrlList().get(0));
            }
        });
        recyclerLayout.setAdapter(adapter);
    }

    private void initTopBar() {
        showBackButton();
        setTitleText("看点");
    }

    //原生广告=====================================================================
    @Override
    public void onNoAD(AdError adError) {
        // With no ads returned, adViews is emptied, so a later insertAds places nothing and only
        // refreshes the adapter.
        LogUtils.debug("dev", "onNoAD: " + adError.getErrorMsg());
        adReady = true;
        adViews.clear();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        LogUtils.debug("dev", "onADLoaded: " + adList.size());
        // The incoming list replaces the reference rather than being copied. If news has not
        // finished loading yet, insertAds is left for the refresh response in onResponse to run.
        adViews = adList;
        adReady = true;
        if (loaded) {
            insertAds();
        }
    }

    /**
     * Launches this screen from any context. No extras are needed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LookActivity.class));
    }


    // Places ads at FIRST_AD_POSITION and then every AD_INTERVAL items, preferring the AdView ads
    private void insertAds() {
        // Only ads whose slot index is below the current news count are placed. Example: with 20
        // news items, slots 3, 11 and 19 are used, and a fourth ad at 27 is skipped. The slot
        // index is computed against news.size(), not the adapter's item count.
        if (nativeAdInfos != null && !nativeAdInfos.isEmpty()) {
            int pos = 0;
            for (int i = 0; i < nativeAdInfos.size(); i++) {
                if ((pos = (i * AD_INTERVAL + FIRST_AD_POSITION)) < news.size()) {
                    adapter.recordAdPosition(nativeAdInfos.get(i), pos);
                    adapter.insertAd(pos, nativeAdInfos.get(i));
                }
            }
            // Notifies the adapter once after all insertions instead of after each one.
            adapter.notifyDataSetChanged();
        } else if (adViews != null) {
            int pos = 0;
            for (int i = 0; i < adViews.size(); i++) {
                if ((pos = (i * AD_INTERVAL + FIRST_AD_POSITION)) < news.size()) {
                    adapter.recordAdPosition(adViews.get(i), pos);
                    adapter.insertAd(pos, adViews.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        LogUtils.debug("dev", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        LogUtils.debug("dev", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        LogUtils.debug("dev", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        LogUtils.debug("dev", "onADClicked");
    }

    /**
     * Removes the closed ad from the list using the position the adapter recorded for it during
     * insertAds.
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        LogUtils.debug("dev", "onADClosed");
        if (adapter != null) {
            int position = adapter.getAdPosition(adView);
            adapter.removeAd(position, adView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        LogUtils.debug("dev", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        LogUtils.debug("dev", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        LogUtils.debug("dev", "onADCloseOverlay");
    }

    /**
     * Pull-to-refresh reloads page 1 without a loading indicator and requests a new ad batch in
     * parallel.
     */
    @Override
    public void onRefresh() {
        loadNews(true, false);
        loadAd();
    }

    /**
     * Load-more fetches the next page only while the last response reported more data. Otherwise
     * it ends the layout's loading state at once, with no content added and no more to come.
     */
    @Override
    public void onLoadMore() {
        if (hasMore) {
            loadNews(false, false);
        } else {
            recyclerLayout.loadComplete(false, false);
        }
    }
}
