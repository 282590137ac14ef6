/*
 * Shows a paged list of city trade records from the queryMainCityList endpoint, either for all
 * cities or, when the launching intent carries both a city id and a name, for that one city.
 * onCreate picks the mode once and stores it in filteredByCity, and every later refresh, load-more
 * and retry reads that flag to choose between the two load methods. The load methods build the
 * page request, and onRequestResult hands each non-empty page to renderDetail. renderDetail
 * replaces or appends to the shared records list and advances pageNum from the server total.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CastellanRecordBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.adapter.CastellanRecordAdapter;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.ErrorViewUtils;
import com.ralvebex.tech.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CastellanRecordActivity extends BaseActivity implements View.OnClickListener,RefreshRecyclerLayout.OnRefreshListener{
    private boolean dataLoaded = false;
    TextView titleView;
    ImageButton backButton;
    RefreshRecyclerLayout refreshLayout;
    private CastellanRecordAdapter adapter;
    /**
     * 1-based page index sent as pageNum. A refresh resets it to 1, and renderDetail increments it
     * only while the server total exceeds the rows held, so it names the next page to fetch.
     */
    int pageNum = 1;
    int lastType = -1;
    /**
     * Request codes go to the base class and come back to onRequestResult, where they decide
     * whether renderDetail replaces or appends.
     */
    private static final int TYPE_REFRESH=1;
    private static final int TYPE_LOAD_MORE=2;
    boolean firstLoad = true;
    public static final int PAGE_SIZE = 20;
    /**
     * Set in renderDetail as total > records.size(). onLoadMore sends a request only while it is
     * true.
     */
    private boolean hasMore;
    private String cityId;
    private String cityName;
    private boolean filteredByCity;
    /**
     * Holds every page shown so far. It is passed to the adapter after each non-empty page, so
     * clearing it on refresh and appending on load-more shape what the list displays.
     */
    private List<CastellanRecordBean.Info> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castellan_record);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_light));
        findViewById(R.id.topbar).setBackgroundResource(R.color.color_light);
        titleView = findViewById(R.id.record_top_title);
        backButton = findViewById(R.id.record_button_left);
        backButton.setImageResource(R.mipmap.icon_back_white);
        backButton.setOnClickListener(this);
        refreshLayout = findViewById(R.id.castellan_record_refresh_layout);
        // Sets up the list and its listener before the first load is sent.
        initRecyclerView();
        cityId = getIntent().getStringExtra("AREADID");
        cityName = getIntent().getStringExtra("");
        // City mode needs both extras to be non-empty. If either is missing or empty, the screen
        // falls back to the all-city list.
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            titleView.setText(cityName + "交易记录");
            filteredByCity = true;
            // The first load uses requestWithLoading, while later refreshes and pages go through
            // sendRequest.
            loadCityListByCity(true, true, cityId);
        } else {
            titleView.setText("城市交易大厅");
            loadCityList(true, true);
        }
    }

    private void initRecyclerView() {
        refreshLayout.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        adapter = new CastellanRecordAdapter(this);
        adapter.setHasStableIds(true);
        refreshLayout.setAdapter(adapter);
    }

    @Override
    protected void onRequestError(int requestType, Response response) {
        DialogUtils.showErrorDialog(this);
    }

    /**
     * Builds a page request for all cities. With refresh, pageNum resets to 1 and the request is
     * tagged TYPE_REFRESH. Otherwise the current pageNum is sent, tagged TYPE_LOAD_MORE.
     * requestNow picks requestWithLoading over sendRequest, and both get the same code and
     * request.
     */
    private void loadCityList(boolean refresh, boolean requestNow) {
        if (refresh) {
            dataLoaded = false;
        }
        Map<String, String> params = NetApi.newParams();
        if (refresh) {
            pageNum = 1;
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        if (requestNow) {
           requestWithLoading(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.createRequest("qdiandian/major/queryMainCityList", params, CastellanRecordBean.class));
        }else{
            sendRequest(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.createRequest("qdiandian/major/queryMainCityList", params, CastellanRecordBean.class));
        }
    }

    /**
     * Same flow as loadCityList, with the cityId parameter added so the server narrows the list to
     * one city.
     */
    private void loadCityListByCity(boolean refresh, boolean requestNow, String cityId) {
        if (refresh) {
            dataLoaded = false;
        }
        Map<String, String> params = NetApi.newParams();
        if (refresh) {
            pageNum = 1;
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("cityId", String.valueOf(cityId));
        if (requestNow) {
           requestWithLoading(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.createRequest("qdiandian/major/queryMainCityList", params, CastellanRecordBean.class));
        }else{
            sendRequest(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.createRequest("qdiandian/major/queryMainCityList", params, CastellanRecordBean.class));
        }
    }

    /**
     * Both codes share one path, and only the load-more flag given to renderDetail differs. A page
     * with rows is rendered. An empty successful refresh shows the empty view only when the
     * response reports no data, and an empty load-more page leaves the list as it is. A failure
     * shows the empty view for a no-data refresh and an error view with retry otherwise.
     */
    @Override
    public void onRequestResult(int requestType, Response response) {
        super.onRequestResult(requestType, response);
        dismissLoading();
        refreshLayout.setRefreshing(false);
        switch(requestType) {
            case TYPE_REFRESH:
            case TYPE_LOAD_MORE:
                if (null != refreshLayout)
                    refreshLayout.setRefreshing(false);
                if(response.isSuccess()){
                    CastellanRecordBean bean = (CastellanRecordBean) response;
                    // Pages without rows skip renderDetail, so pageNum and hasMore keep their
                    // previous values.
                    if (null != bean.getDatas() && bean.getDatas().list.size() > 0) {
                        renderDetail(bean.getDatas(), requestType == TYPE_LOAD_MORE);
                        dataLoaded = true;
                    }else {
                        if (requestType == TYPE_REFRESH&&response.hasNoData()) {
                            showEmptyView(getString(R.string.has_no_castellan));
                        }
                    }
                }else{
                    if (requestType == TYPE_REFRESH&&response.hasNoData()) {
                        showEmptyView(getString(R.string.has_no_castellan));
                    }else {
                        showErrorRetry(response);
                    }
                }
                break;
        }
    }

    /**
     * Retry runs a full refresh with requestWithLoading, in whichever mode onCreate chose.
     */
    private void showErrorRetry(Response response) {
        ErrorViewUtils.showErrorView(this, response, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filteredByCity) {
                    loadCityListByCity(true, true, cityId);
                } else {
                    loadCityList(true, true);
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
     * Example with total 45: page 1 gives size 20, so hasMore is true and pageNum becomes 2. Page
     * 2 gives size 40 and pageNum 3. Page 3 gives size 45, hasMore turns false and pageNum stays
     * 3.
     */
    private void renderDetail(CastellanRecordBean.Detail data, boolean isLoadMore) {
        try {
            if (!isLoadMore){
                records.clear();
            }
            if (null != data.list && data.list.size() > 0) {
                records.addAll(data.list);
                Log.e("data+++++++++++++++++", records.toString());
                adapter.setRecords(records);
            }
            int size = records.size();
            hasMore = data.total > size;
            if (hasMore) {
                pageNum++;
            }

            // A cleared, empty list shows the empty text instead of content. finishLoad's first
            // argument reports whether any rows are held.
            if (records.isEmpty()) {
                refreshLayout.showEmptyText("没有交易赶紧抢占城主吧");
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
     * Writes the city id and name under the same keys onCreate reads back.
     */
    public static void start(Context context, String cityId, String cityName) {
        Intent starter = new Intent(context, CastellanRecordActivity.class);
        starter.putExtra("AREADID", cityId);
        starter.putExtra("", cityName);
        context.startActivity(starter);
    }

    /**
     * Pull-to-refresh reloads page 1 through sendRequest, keeping the current mode.
     */
    @Override
    public void onRefresh() {
        if (filteredByCity) {
            loadCityListByCity(true, false, cityId);
        } else {
            loadCityList(true, false);
        }
    }

    /**
     * Asks for the next page only while hasMore is true. Otherwise it tells the layout loading
     * finished with nothing more to come.
     */
    @Override
    public void onLoadMore() {
        if (hasMore) {
            if (filteredByCity) {
                loadCityListByCity(false, false, cityId);
            } else {
                loadCityList(false, false);
            }
        }else {
            refreshLayout.finishLoad(false, false);
        }
    }
}
