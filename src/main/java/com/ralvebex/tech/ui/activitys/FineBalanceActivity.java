/*
 * Shows the cash account ledger in pages of 20. Pull to refresh restarts at page 1, and load-more
 * fetches the page after pageNum while hasMore holds. Rows pile up in records, which backs an
 * inline adapter; page 1 replaces them and any later page appends. The page number doubles as the
 * request code, so onResponse knows which page answered. The title bar and back button are set by
 * hand here, and FinelViewHolder is public for reuse.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.utils.NumberUtils;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.BalanceBean;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账户明细: the balance ledger, page by page.
 */
public class FineBalanceActivity extends BaseActivity {

    /**
     * Rows per page, sent as pageSize.
     */
    private static final int PAGE_SIZE = 20;

    private RefreshRecyclerLayout refreshLayout;
    /**
     * Every row loaded so far, in server order; the adapter reads from it directly.
     */
    private final List<BalanceBean.Info> records = new ArrayList<>();
    /**
     * Last page that loaded; load-more asks for pageNum + 1.
     */
    private int pageNum = 1;
    /**
     * False until a response arrives, so a load-more before then closes without a request.
     */
    private boolean hasMore;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FineBalanceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fine_balance);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.fine_balance_title);
        ImageButton back = (ImageButton) findViewById(R.id.button_left);
        back.setImageResource(R.mipmap.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (RefreshRecyclerLayout) findViewById(R.id.user_refresh_layout);
        refreshLayout.setAdapter(new RecyclerView.Adapter<FinelViewHolder>() {
            @Override
            public FinelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FinelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balance_list, parent, false));
            }

            @Override
            public void onBindViewHolder(FinelViewHolder holder, int position) {
                BalanceBean.Info info = records.get(position);
                // ieType 1 counts as income and shows a plus sign in green; any other value shows
                // a minus sign in near-black.
                holder.amount.setText((info.ieType == 1 ? "+ " : "- ") + NumberUtils.formatNumber(info.count));
                holder.amount.setTextColor(info.ieType == 1 ? Color.rgb(29, 187, 32) : Color.parseColor("#080808"));
                holder.infoDate.setText(DateUtils.formatDate(info.createTime));
                holder.info.setText(info.title);
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshRecyclerLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    load(pageNum + 1);
                } else {
                    // With no further pages, stop the spinner without a request, reporting data
                    // only if rows exist.
                    refreshLayout.finishLoad(!records.isEmpty(), false);
                }
            }
        });
        load(1);
    }

    private void load(int page) {
        Map<String, String> params = NetApi.newParams();
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // The page number is the request code, so onResponse gets it back as its page argument.
        requestWithLoading(page, NetApi.createRequest(ApiPaths.ACCOUNT_LIST_CASH, params, BalanceBean.class));
    }

    @Override
    public void onResponse(int page, Response response) {
        BalanceBean.Detail detail = ((BalanceBean) response).getDatas();
        // On failure the rows stay as they were and the previous hasMore is kept, so a failed
        // load-more can be tried again.
        if (!response.isSuccess() || detail == null) {
            refreshLayout.finishLoad(!records.isEmpty(), hasMore);
            showToast(response.getErrorMessage());
            return;
        }
        // Page 1, whether the first load or a refresh, replaces the rows; any other page appends.
        if (page == 1) {
            records.clear();
        }
        if (detail.list != null) {
            records.addAll(detail.list);
        }
        pageNum = page;
        // More pages exist while the server's total exceeds the rows held: with total 45, two
        // pages of 20 give 45 > 40, so page 3 follows; once page 3 adds 5, 45 > 45 is false.
        hasMore = detail.total > records.size();
        refreshLayout.getRefreshRecyclerView().getAdapter().notifyDataSetChanged();
        refreshLayout.finishLoad(!records.isEmpty(), hasMore);
        // With no rows at all, the empty text takes the list's place.
        if (records.isEmpty()) {
            refreshLayout.showEmptyText(getString(R.string.fine_balance_empty));
        }
    }

    /** A ledger row (item_balance_list), also used by the coin ledger. */
    public static class FinelViewHolder extends RecyclerView.ViewHolder {
        public TextView amount;
        public TextView infoDate;
        public TextView info;

        /**
         * The views are looked up once per row here, so binding does not search the layout again.
         */
        public FinelViewHolder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.amount);
            infoDate = (TextView) itemView.findViewById(R.id.info_date);
            info = (TextView) itemView.findViewById(R.id.info);
        }
    }
}
