/*
 * Lists who received one red packet, identified by the key_id extra that start puts in the intent,
 * with a statistics header above the list. onCreate loads page one with a loading dialog and also
 * loads the statistics. Pull-to-refresh reloads both quietly, and load-more requests the next page
 * while hasMore is true. All replies reach onResponse, where the request code separates a first
 * page, an appended page and the statistics. appendTaken keeps pageNum and hasMore in step with
 * the rows the adapter holds.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.TakenPacketListBean;
import com.ralvebex.tech.beans.TakenPacketStatisticsBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.adapter.TakenHbAdapter;
import com.ralvebex.tech.utils.ErrorViewUtils;

import java.util.Map;

public class PersonalHBDetailActivity extends BaseActivity implements RefreshRecyclerLayout.OnRefreshListener {
    /**
     * TYPE_LIST_INIT replaces the list and TYPE_LIST_MORE appends to it; both use the same
     * endpoint.
     */
    private static final int TYPE_LIST_MORE = 1;
    private static final int TYPE_LIST_INIT = 2;
    private static final int TYPE_STATISTICS = 3;
    @Bind(R.id.takeHbCounts)
    RefreshRecyclerLayout mTakeHbCounts;
    TextView grabInfoView;
    private TakenHbAdapter adapter;
    private String redPacketId;//领取id
    private boolean hasMore;
    /**
     * The page to request next. It is reset to 1 on refresh and advanced in appendTaken only while
     * more rows remain.
     */
    private int pageNum = 1;//当前页码
    private int pageSize = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalhbdetail);
        ButterKnife.bind(this);
        readRedPacketId();
        initTitle();
        initRecycler();
        // Without an id nothing is requested, and the empty view reports that the packet
        // information is wrong.
        if (!TextUtils.isEmpty(redPacketId)) {
            loadTakenList(true, true);
            loadStatistics();
        } else showEmptyView("红包信息错误!");


    }

    private void initTitle() {
        showBackButton();
        setTitleText("领取详情");
    }

    /**
     * refresh restarts at page 1 and uses TYPE_LIST_INIT, while dialog only chooses between a
     * request with a loading dialog and a silent one. Every call sends the current pageNum, so
     * load-more relies on appendTaken having advanced it.
     */
    private void loadTakenList(boolean refresh, boolean dialog) {
        Map<String, String> params = NetApi.newParams();
        params.put("redPacketId", redPacketId);
        params.put("pageSize", String.valueOf(pageSize));

        if (refresh) {
            pageNum = 1;
        }
        params.put("pageNum", String.valueOf(pageNum));

        if (dialog) {
            requestWithLoading(refresh ? TYPE_LIST_INIT : TYPE_LIST_MORE
                    , NetApi.createRequest("qdiandian/red/packet/listReceiveByRedPacketId", params
                            , TakenPacketListBean.class));
        } else {
            request(refresh ? TYPE_LIST_INIT : TYPE_LIST_MORE
                    , NetApi.createRequest("qdiandian/red/packet/listReceiveByRedPacketId", params
                            , TakenPacketListBean.class));
        }
    }

    private void loadStatistics() {
        Map<String, String> params = NetApi.newParams();
        params.put("redPacketId", redPacketId);
        request(TYPE_STATISTICS, NetApi.createRequest("qdiandian/red/packet/statReceiveByRedPacketId"
                , params, TakenPacketStatisticsBean.class));
    }

    private void readRedPacketId() {
        redPacketId = getIntent().getStringExtra("key_id");
    }

    private void initRecycler() {
        mTakeHbCounts.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty. The header is added before the adapter is attached, so it counts
        // in getItemCount and appendTaken subtracts it again.
        adapter = new TakenHbAdapter(null);

        View headView = LayoutInflater.from(this).inflate(R.layout.layout_personal_hb_detail_head, null, false);
        grabInfoView = headView.findViewById(R.id.howMuchTake);
        adapter.addHeaderView(headView);
        mTakeHbCounts.setAdapter(adapter);
        mTakeHbCounts.setOnRefreshListener(this);
    }

    public static void start(Context context, String redPacketId) {
        Intent intent = new Intent(context, PersonalHBDetailActivity.class);
        intent.putExtra("key_id", redPacketId);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadTakenList(true, false);
        loadStatistics();
    }

    @Override
    public void onLoadMore() {
        // When no rows remain, the load is finished at once instead of requesting a page past the
        // end.
        if (hasMore) {
            loadTakenList(false, false);
        } else {
            mTakeHbCounts.finishLoad(true, hasMore);
        }
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        hideLoading();
        // The refresh spinner is cleared for every code, including a statistics-only reply.
        mTakeHbCounts.setRefreshing(false);
        switch (requestCode) {
            case TYPE_LIST_MORE:
            case TYPE_LIST_INIT:
                hideErrorView();
                if (response.isSuccess()) {
                    TakenPacketListBean bean = (TakenPacketListBean) response;
                    if (bean.getDatas() != null) {
                        appendTaken(bean.getDatas(), requestCode == TYPE_LIST_MORE);
                    } else {
                        showEmptyView("您的红包还没人领取哟");
                    }
                } else {
                    // Only a first page with no data counts as empty. Any other failure shows the
                    // error view, whose retry reloads page one with a dialog.
                    if (requestCode == TYPE_LIST_INIT && response.hasNoData()) {
                        showEmptyView("您的红包还没人领取哟");
                    } else {
                        showError(response);
                    }
                }
                break;
            case TYPE_STATISTICS://红包统计
                if (response.isSuccess()) {
                    TakenPacketStatisticsBean statisticsBean = (TakenPacketStatisticsBean) response;
                    TakenPacketStatisticsBean.TakenPacketStatisticsData datas = statisticsBean.getDatas();
                    if (datas != null) {
                        grabInfoView.setVisibility(View.VISIBLE);
                        // Fills hb_grabed_info with the received count, sent count, received
                        // amount and sent amount, then appends the fee message. An empty amount
                        // shows as 0, so amounts "1.50" and "" become "1.50" and "0".
                        grabInfoView.setText(new StringBuilder().append(getString(R.string.hb_grabed_info
                                , String.valueOf(datas.getTotalReceiveCount())
                                , String.valueOf(datas.getTotalSendCount())
                                , TextUtils.isEmpty(datas.getTotalReceiveAmount()) ? "0" : datas.getTotalReceiveAmount()
                                , TextUtils.isEmpty(datas.getTotalSendAmount()) ? "0" : datas.getTotalSendAmount()))
                                .append(datas.getFeeMessage()).toString());
                    } else grabInfoView.setText("获取数据失败...");
                } else {
                    grabInfoView.setVisibility(View.GONE);
                }
                break;
        }
    }


    private void appendTaken(TakenPacketListBean.TakenPacketListData bean, boolean isLoadMore) {
        try {
            // A first page clears the old rows before adding, so a refresh does not duplicate
            // entries.
            if (!isLoadMore) {
                this.adapter.setNewData(null);
            }
            if (bean.getList() != null && bean.getList().size() > 0) {
                this.adapter.addData(bean.getList());
            }

            // Counts only data rows, leaving out the header and load-more views. With total 25:
            // page one gives 10 rows, so hasMore is true and pageNum becomes 2. Page three brings
            // the rows to 25, so hasMore turns false.
            int rowCount = adapter.getItemCount() - adapter.getHeaderLayoutCount() - adapter.getLoadMoreViewCount();
            hasMore = bean.getTotal() > rowCount;
            if (hasMore) {
                pageNum++;
            }
            if (rowCount < 1) {
                // The first argument is false only when the list holds no rows at all.
                mTakeHbCounts.finishLoad(false, hasMore);//没有数据
            } else {
                mTakeHbCounts.finishLoad(true, hasMore);
            }
        } catch (Exception e) {
            // Any exception while filling the adapter is only logged, and the list keeps whatever
            // state it had reached.
            e.printStackTrace();
        }
    }

    /**
     * The retry button reloads from page one with a loading dialog.
     */
    private void showError(Response response) {
        ErrorViewUtils.showErrorView(this, response, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTakenList(true, true);
            }
        });
    }
}
