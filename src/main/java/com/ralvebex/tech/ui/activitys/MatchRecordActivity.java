/*
 * Shows the user's bet records as a paged list. onCreate requests page one with a loading
 * indicator, while pull-to-refresh and load-more call requestRecords on the same endpoint without
 * that indicator. Both kinds of answer reach onResponse under their own request code. Successful
 * pages go through showRecords, which replaces the list on refresh or appends on load-more, and
 * moves pageNum forward while the server total exceeds the records held. A failed or empty first
 * page shows an empty message, or an error view whose retry forces a refresh.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.MatchRecordBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.adapter.MatchRecordAdapter;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.ErrorViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchRecordActivity extends BaseActivity implements View.OnClickListener, RefreshRecyclerLayout.OnRefreshListener {

    @Bind(R.id.top_title)
    TextView title;
    @Bind(R.id.button_left)
    ImageButton backBtn;
    @Bind(R.id.match_record_refresh_layout)
    RefreshRecyclerLayout refreshayout;

    private MatchRecordAdapter adapter;
    /**
     * Cleared when a refresh starts, and set once a page with data arrives.
     */
    private boolean dataLoaded = false;
    public final static int PAGE_SIZE = 20;
    private static final int REFRESH_REQUEST = 1;
    private static final int LOAD_MORE_REQUEST = 2;
    /**
     * Next page to request; it is reset to 1 on refresh and raised by showRecords only while more
     * records remain.
     */
    int pageNum = 1;
    /**
     * True when the server total is larger than the number of records held; it decides what
     * onLoadMore does.
     */
    private boolean hasMore;
    int pendingPage = -1;
    boolean autoLoad = true;
    /**
     * Every record loaded so far across pages; the adapter is handed this list.
     */
    private List<MatchRecordBean.Info> records =new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_record);
        ButterKnife.bind(this);
        title.setText("投注记录");
        backBtn.setImageResource(R.mipmap.back);
        // The adapter must exist before the first request, because onResponse notifies it.
        setupList();
        requestRecords(true, true);
    }

    private void setupList() {
        refreshayout.setLayoutManager(new LinearLayoutManager(this));
        refreshayout.setOnRefreshListener(this);
        adapter = new MatchRecordAdapter(this);
        adapter.setHasStableIds(true);
        refreshayout.setAdapter(adapter);
    }



    @Override
    protected void onRequestFailed(int requestCode, Response response) {
        DialogUtils.showErrorDialog(this);
    }

    /**
     * A refresh resets the page to 1; otherwise the current pageNum is sent. isForce picks
     * requestWithLoading over plain request, and the request code later tells onResponse whether
     * to replace or append.
     */
    private void requestRecords(boolean isRefresh, boolean isForce) {
        if (isRefresh) {
            dataLoaded = false;
        }
        Map<String, String> params = NetApi.newParams();

        if (isRefresh) {
            pageNum = 1;
            params.put("pageNum", String.valueOf(pageNum));
        } else {
            params.put("pageNum", String.valueOf(pageNum));
        }
        params.put("pageSize", String.valueOf(PAGE_SIZE));

        if (isForce) {
            requestWithLoading(isRefresh ? REFRESH_REQUEST : LOAD_MORE_REQUEST, NetApi.createRequest("qdiandian/match/queryMatchDetail", params, MatchRecordBean.class));
        } else {
            request(isRefresh ? REFRESH_REQUEST : LOAD_MORE_REQUEST, NetApi.createRequest("qdiandian/match/queryMatchDetail", params, MatchRecordBean.class));
        }
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        // Dismisses the loading indicator and stops the refresh spinner for every response,
        // including failures.
        dismissLoading();
        adapter.notifyDataSetChanged();
        refreshayout.setRefreshing(false);
        switch (requestCode) {
            case REFRESH_REQUEST:
            case LOAD_MORE_REQUEST:
                if(refreshayout!=null){
                    refreshayout.setRefreshing(false);
                }
                if (response.isSuccess()) {
                    MatchRecordBean dataList = (MatchRecordBean) response;
                    if (dataList.getDatas() != null) {
                        // Appends only for load-more; a refresh answer replaces the list.
                        showRecords(dataList.getDatas(), LOAD_MORE_REQUEST == requestCode);
                        dataLoaded = true;
                    } else {
                        // When data is missing, only an empty first page shows the empty message;
                        // an empty load-more answer leaves the list as it is.
                        if (requestCode == REFRESH_REQUEST && response.hasNoData()) {
                            showEmpty("暂无竞猜记录~快去下注吧！");
                        }
                    }
                } else {
                    // A failed refresh that reports no data shows the empty message; any other
                    // failure shows the error view.
                    if (requestCode == REFRESH_REQUEST && response.hasNoData()) {
                        showEmpty("暂无竞猜记录~快去下注吧！");
                    } else {
                        handleError(response);
                    }
                }
                break;
        }
    }

    private void handleError(Response response) {
        // The error view's retry starts a forced refresh from page one.
        ErrorViewUtils.showErrorView(this, response, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchRecordActivity.this.requestRecords(true, true);
            }
        });
    }


    @Override
    @OnClick({R.id.button_left})
    public void onClick(View v) {
        // Only the back button is routed here, and it closes the screen.
        switch (v.getId()) {
            case R.id.button_left:
                finish();
                break;
        }
    }

    /**
     * For example, with a total of 45 and pages of 20: after the refresh 20 records are held and
     * pageNum becomes 2, after one load-more 40 are held and pageNum becomes 3, and after the next
     * 45 are held, hasMore is false and pageNum stays at 3.
     */
    private void showRecords(MatchRecordBean.Detail list, boolean append) {
        try {
            if (!append) {
                records.clear();
            }
            if (list.list != null && list.list.size() > 0) {
                records.addAll(list.list);
                Log.e("data+++++++++++++++++",records.toString());
                adapter.setRecords(records);
            }
            int count = records.size();
            hasMore = list.total > count;
            if (hasMore) {
                pageNum++;
            }

            // An empty list shows the layout's own empty view; otherwise the content is shown.
            if (this.records.isEmpty()) {
                refreshayout.showEmptyView("没有数据赶紧投注吧");
            } else {
                showContent();
            }
            // loadComplete gets true as its first argument once any record is held, along with
            // whether more pages remain.
            if (count < 1) {
                refreshayout.loadComplete(false, hasMore);
            } else {
                refreshayout.loadComplete(true, hasMore);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * desc: 刷新回调方法
     */
    @Override
    public void onRefresh() {
        requestRecords(true, false);
    }

    /**
     * desc: 触底加载回调方法
     */
    @Override
    public void onLoadMore() {
        // Without more pages the list is told that loading is done, instead of asking the server
        // again.
        if (hasMore)
            requestRecords(false, false);
        else
            refreshayout.loadComplete(false, false);
    }

    /**
     * Starts this screen from any Context with a plain intent.
     */
    public static void start(Context launcher) {
        Intent intent = new Intent(launcher, MatchRecordActivity.class);
        launcher.startActivity(intent);
    }
}
