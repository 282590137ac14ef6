/*
 * Lists the user's city trades from the mainCitySellorOwn endpoint in one of two modes, chosen by
 * the type flag in the launching intent. Flag "1" sends the user id as toUserId and flag "2" sends
 * it as fromUserId. Each load method stores its mode in the requestType field and tags its request
 * with a code that marks refresh or load-more. onRequestResult passes pages with rows to
 * renderDetail, which replaces or appends to the shared records list, advances pageNum from the
 * server total and hands the adapter the list together with the mode. Refresh, load-more and retry
 * all branch on typeFlag, so no request is sent unless it is "1" or "2".
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CastellanTradeBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.adapter.CastellanTradeAdapter;
import com.ralvebex.tech.ui.adapter.SpacingItemDecoration;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.ErrorViewUtils;
import com.ralvebex.tech.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我拥有的和我卖出的交易
 */
public class CastellanTradeActivity extends BaseActivity implements View.OnClickListener,RefreshRecyclerLayout.OnRefreshListener {
    private boolean dataLoaded = false;
    TextView titleView;
    ImageButton backButton;
    RefreshRecyclerLayout refreshLayout;
    private CastellanTradeAdapter adapter;
    int pageNum = 1;
    /**
     * These constants play two roles. In the requestType field they name the mode, owned or sold.
     * As request codes, TYPE_OWNED marks a refresh and TYPE_SOLD a load-more page, whatever the
     * mode.
     */
    private static final int TYPE_OWNED=1;
    private static final int TYPE_SOLD=2;
    public static final int PAGE_SIZE = 20;
    private boolean hasMore;
    /**
     * Mode of the most recent load, set by the load methods and passed to the adapter in
     * renderDetail. The parameter of the same name in onRequestResult is the request code, not
     * this field.
     */
    private int requestType;
    /**
     * Holds "1" or "2" from the launching intent and decides every later request's mode.
     */
    private String typeFlag;
    private String userId;
    private List<CastellanTradeBean.Info> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castellan_trade);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_light));
        findViewById(R.id.topbar).setBackgroundResource(R.color.color_light);
        titleView = findViewById(R.id.record_top_title);
        backButton = findViewById(R.id.record_button_left);
        backButton.setOnClickListener(this);
        backButton.setImageResource(R.mipmap.icon_back_white);
        typeFlag = getIntent().getStringExtra("");
        userId = getIntent().getStringExtra("UID");
        // Any flag other than "1" or "2" sets no title and sends no request.
        if (typeFlag.equals("1")) {
            titleView.setText("我拥有的");
            loadOwnedList(true, true, userId);
        } else if (typeFlag.equals("2")) {
            titleView.setText("我卖出的");
            loadSoldList(true, true, userId);
        }
        // refreshLayout and the adapter are assigned inside initRecyclerView, which runs here
        // after the first load has been sent.
        initRecyclerView();
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.castellan_record_refresh_layout);
        refreshLayout.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        adapter = new CastellanTradeAdapter(this);
        adapter.setHasStableIds(true);
        refreshLayout.addItemDecoration(new SpacingItemDecoration(18));
        refreshLayout.setAdapter(adapter);
    }

    @Override
    protected void onRequestError(int requestType, Response response) {
        DialogUtils.showErrorDialog(this);
    }

    /**
     * Sets the mode to owned, then builds a page request with the user id as toUserId. A refresh
     * resets pageNum to 1 and is tagged TYPE_OWNED. A load-more keeps pageNum and is tagged
     * TYPE_SOLD, which onRequestResult reads as the append code.
     */
    private void loadOwnedList(boolean refresh, boolean requestNow, String userId) {
        requestType = TYPE_OWNED;
        if (refresh) {
            dataLoaded = false;
        }
        Map<String, String> params = NetApi.newParams();
        if (refresh) {
            pageNum = 1;
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("toUserId", String.valueOf(userId));
        if (requestNow) {
           requestWithLoading(refresh ? TYPE_OWNED : TYPE_SOLD, NetApi.createRequest("qdiandian/major/mainCitySellorOwn", params, CastellanTradeBean.class));
        }else{
            sendRequest(refresh ? TYPE_OWNED : TYPE_SOLD, NetApi.createRequest("qdiandian/major/mainCitySellorOwn", params, CastellanTradeBean.class));
        }
    }

    /**
     * Sets the mode to sold and sends the user id as fromUserId. Paging and request codes follow
     * the same rules as loadOwnedList.
     */
    private void loadSoldList(boolean refresh, boolean requestNow, String userId) {
        requestType = TYPE_SOLD;
        if (refresh) {
            dataLoaded = false;
        }
        Map<String, String> params = NetApi.newParams();
        if (refresh) {
            pageNum = 1;
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("fromUserId", String.valueOf(userId));
        if (requestNow) {
           requestWithLoading(refresh ? TYPE_OWNED : TYPE_SOLD, NetApi.createRequest("qdiandian/major/mainCitySellorOwn", params, CastellanTradeBean.class));
        }else{
            sendRequest(refresh ? TYPE_OWNED : TYPE_SOLD, NetApi.createRequest("qdiandian/major/mainCitySellorOwn", params, CastellanTradeBean.class));
        }
    }

    /**
     * requestType here is the request code, so TYPE_SOLD means the page is appended. A successful
     * page with no rows, whether refresh or load-more, replaces the screen with a message whose
     * button finishes the activity. A failure does the same when it reports no data, and otherwise
     * offers retry.
     */
    @Override
    public void onRequestResult(int requestType, Response response) {
        super.onRequestResult(requestType, response);
        dismissLoading();
        refreshLayout.setRefreshing(false);
        switch(requestType) {
            case TYPE_OWNED:
            case TYPE_SOLD:
                if (null != refreshLayout)
                    refreshLayout.setRefreshing(false);
                if(response.isSuccess()){
                    CastellanTradeBean bean = (CastellanTradeBean) response;
                    if (null != bean.getDatas()&& bean.getDatas().list.size() > 0) {
                        renderDetail(bean.getDatas(), requestType == TYPE_SOLD);
                        dataLoaded = true;
                    }else {
                        ErrorViewUtils.showErrorWithText(this, response, "什么都没有，赶紧去瓜分领地吧~！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }else{
                    if (response.hasNoData()) {
                        ErrorViewUtils.showErrorWithText(this, response, "什么都没有，赶紧去瓜分领地吧~！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }else {
                        showErrorRetry(response);
                    }

                }
                break;
        }
    }
    /**
     * Retry runs a fresh first-page load with requestWithLoading in the mode named by typeFlag.
     */
    private void showErrorRetry(Response response) {
        ErrorViewUtils.showErrorView(this, response, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeFlag.equals("1")) {
                    loadOwnedList(true, true, CastellanTradeActivity.this.userId);
                } else if (typeFlag.equals("2")) {
                    loadSoldList(true, true, CastellanTradeActivity.this.userId);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_button_left:
                finish();
                break;
        }
    }

    /**
     * Example with total 25: page 1 adds 20 rows, hasMore is true and pageNum becomes 2. Page 2
     * adds 5, size reaches 25, hasMore turns false and pageNum stays 2.
     */
    private void renderDetail(CastellanTradeBean.Detail data, boolean isLoadMore) {
        try {
            if (!isLoadMore){
                records.clear();
            }
            if (null != data.list && data.list.size() > 0) {
                records.addAll(data.list);
                // The adapter receives the requestType field, which holds the owned/sold mode, so
                // it can show rows for that mode.
                adapter.setRecordsAndMode(records, requestType);
            }
            int size = records.size();
            hasMore = data.total > size;
            if (hasMore) {
                pageNum++;
            }

            if (records.isEmpty()) {
                refreshLayout.showEmptyText("什么都没有，赶紧去瓜分领地吧~");
            } else {
                showContent();
            }
            if (size < 1) {
                refreshLayout.finishLoad(false, hasMore);
            } else {
                refreshLayout.finishLoad(true, hasMore);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the flag and user id under the same keys onCreate reads back.
     */
    public static void start(Context context, String typeFlag, String userId) {
        Intent starter = new Intent(context, CastellanTradeActivity.class);
        starter.putExtra("", typeFlag);
        starter.putExtra("UID", userId);
        context.startActivity(starter);
    }

    /**
     * Mode "1" also requires a non-empty userId before refreshing, while mode "2" refreshes
     * regardless.
     */
    @Override
    public void onRefresh() {
        if (typeFlag.equals("1") && !TextUtils.isEmpty(userId)){
            loadOwnedList(true, false, userId);
        } else if (typeFlag.equals("2")){
            loadSoldList(true, false, userId);
        }
    }

    /**
     * Requests the next page in the current mode only while hasMore is true. Otherwise it ends the
     * load with nothing more to come.
     */
    @Override
    public void onLoadMore() {
        if (hasMore) {
            if (typeFlag.equals("1")) {
                loadOwnedList(false, false, userId);
            } else if (typeFlag.equals("2")) {
                loadSoldList(false, false, userId);
            }
        }else {
            refreshLayout.finishLoad(false, false);
        }
    }
}
