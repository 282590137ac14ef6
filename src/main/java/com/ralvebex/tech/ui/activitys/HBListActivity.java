/*
 * Shows a summary of the red packets the user sent, with a paged list of them below. At start and
 * on every refresh, two requests run: the stats (count and total money) under REQUEST_STAT and
 * page 1 under REQUEST_REFRESH. Load-more asks for pageNum + 1 under REQUEST_MORE. onResponse
 * sends the stats to the header and list pages into SendAdapter, with pageNum tracking the last
 * page added.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.net.HttpRequest;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.SendRecordBean;
import com.ralvebex.tech.beans.SendStatBean;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The red packets the user sent: how many and how much in all, then the list, newest first, in
 * pages (pull to refresh, more at the end).
 */
public class HBListActivity extends BaseActivity implements RefreshRecyclerLayout.OnRefreshListener {

    /**
     * REQUEST_STAT only updates the header; the other two are list pages, told apart so one
     * replaces the rows and the other appends.
     */
    private static final int REQUEST_STAT = 1;
    private static final int REQUEST_REFRESH = 2;
    private static final int REQUEST_MORE = 3;
    private static final int PAGE_SIZE = 20;

    private TextView countView;
    private TextView moneyView;
    private RefreshRecyclerLayout refreshLayout;
    private final SendAdapter adapter = new SendAdapter();
    /**
     * Reset to 1 on refresh and raised only when a load-more brings rows.
     */
    private int pageNum = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HBListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb_list);
        setTitleText(R.string.red_packet_record);
        setLeftIcon(R.mipmap.icon_back);
        countView = (TextView) findViewById(R.id.hb_list_count);
        moneyView = (TextView) findViewById(R.id.hb_list_money);
        refreshLayout = (RefreshRecyclerLayout) findViewById(R.id.hb_list_refresh);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Only the list request shows the dialog, and dismissLoading runs only for list responses.
        request(REQUEST_STAT, NetApi.createRequest(ApiPaths.ACCOUNT_STAT_SEND, NetApi.newParams(), SendStatBean.class));
        requestWithLoading(REQUEST_REFRESH, listRequest(1));
    }

    private HttpRequest listRequest(int page) {
        Map<String, String> params = NetApi.newParams();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        return NetApi.createRequest(ApiPaths.ACCOUNT_LIST_SEND, params, SendRecordBean.class);
    }

    @Override
    public void onRefresh() {
        request(REQUEST_STAT, NetApi.createRequest(ApiPaths.ACCOUNT_STAT_SEND, NetApi.newParams(), SendStatBean.class));
        request(REQUEST_REFRESH, listRequest(1));
    }

    @Override
    public void onLoadMore() {
        // pageNum changes only when this page arrives non-empty, so a failed or empty page is
        // asked for again next time.
        request(REQUEST_MORE, listRequest(pageNum + 1));
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        if (requestCode == REQUEST_STAT) {
            SendStatBean.SendStat stat = response.isSuccess() ? ((SendStatBean) response).getDatas() : null;
            if (stat != null) {
                countView.setText(getString(R.string.send_record_count, stat.count));
                moneyView.setText(getString(R.string.send_record_money, stat.money));
            }
            // Stats answers stop here; a failed one leaves the header as it was and touches
            // neither the list nor the dialog.
            return;
        }
        dismissLoading();
        SendRecordBean.SendRecordPage page = response.isSuccess() ? ((SendRecordBean) response).getDatas() : null;
        if (page == null || page.list == null) {
            // Both flags go false and the server's message is shown, while rows already in the
            // adapter stay.
            refreshLayout.finishLoad(false, false);
            showToast(response.getErrorMessage());
            return;
        }
        if (requestCode == REQUEST_REFRESH) {
            pageNum = 1;
            adapter.setNewData(page.list);
        } else if (!page.list.isEmpty()) {
            pageNum++;
            adapter.addData(page.list);
        }
        boolean hasData = !adapter.getData().isEmpty();
        // More pages remain while rows held are fewer than page.total: with 20 of 35 that is true,
        // and after a second page of 15, 35 < 35 is false.
        refreshLayout.finishLoad(hasData, adapter.getData().size() < page.total);
        if (!hasData) {
            refreshLayout.showEmptyText(getString(R.string.send_record_empty));
        }
    }

    static class SendAdapter extends BaseQuickAdapter<SendRecordBean.SendRecord, BaseViewHolder> {

        /**
         * createTime is read as epoch milliseconds through new Date(long) and shown to the minute.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        SendAdapter() {
            super(R.layout.item_hb_send, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, SendRecordBean.SendRecord item) {
            // The taken count is count - remainCount, so a packet of 10 with 3 left passes 7 and
            // 10.
            helper.setText(R.id.hb_send_message, item.message)
                    .setText(R.id.hb_send_money, mContext.getString(R.string.send_record_item_money, item.money))
                    .setText(R.id.hb_send_count, mContext.getString(R.string.send_record_item_count,
                            item.count - item.remainCount, item.count))
                    .setText(R.id.hb_send_time, format.format(new Date(item.createTime)));
        }
    }
}
