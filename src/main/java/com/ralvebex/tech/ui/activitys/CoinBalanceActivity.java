/*
 * Shows a paged list of red-packet coin entries from the coin/list endpoint, each marked as income
 * or expense. onCreate binds views, installs an inline adapter that reads the records list
 * directly through FineBalanceActivity's row holder, wires refresh and load-more, and sends the
 * first page. onRequestResult passes each successful page to renderDetail, which replaces or
 * appends to records and advances pageNum from the server total, then tells the adapter to redraw.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.utils.NumberUtils;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.BalanceBean;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.utils.DateUtils;
import com.ralvebex.tech.utils.DialogUtils;
import com.ralvebex.tech.utils.ErrorViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 红包币明细列表
 */
public class CoinBalanceActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.top_title)
    TextView title;
    @Bind(R.id.button_left)
    ImageButton backBtn;
    @Bind(R.id.user_refresh_layout)
    RefreshRecyclerLayout refreshayout;
    RecyclerView recyclerView;
    private RecyclerView.Adapter<FineBalanceActivity.FinelViewHolder> adapter;
    /**
     * Next page to request, 1-based. A refresh resets it to 1, and renderDetail increments it
     * while more rows remain.
     */
    int pageNum = 1;
    int lastRequestType = -1;
    private static final int TYPE_REFRESH=1;
    private static final int TYPE_LOAD_MORE=2;
    boolean firstLoad = true;
    public static final int PAGE_SIZE = 20;
    private boolean hasMore;
    private List<BalanceBean.Info> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fine_balance);
        // Fills title, backBtn and refreshayout and attaches the back-button handler. It has to
        // run after setContentView and before any of those fields are used.
        ButterKnife.bind(this);
        title.setText(R.string.red_coin_detail);
        backBtn.setImageResource(R.mipmap.back);
        // Layout manager and adapter go on the RecyclerView held inside the refresh layout, not on
        // the layout itself.
        recyclerView = refreshayout.getRefreshRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The raw adapter casts each holder to FinelViewHolder, which holds because
        // onCreateViewHolder only ever creates that type. Rows read records directly, so changes
        // appear after notifyDataSetChanged in onRequestResult.
        recyclerView.setAdapter(adapter = new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindItemViewHolder((FineBalanceActivity.FinelViewHolder) holder, position);
            }

            @Override
            public @NonNull
            RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createItemViewHolder(parent, viewType);
            }

            public @NonNull
            FineBalanceActivity.FinelViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = View.inflate(CoinBalanceActivity.this,R.layout.item_balance_list,null);
                return new FineBalanceActivity.FinelViewHolder(itemView);
            }

            public void bindItemViewHolder(@NonNull FineBalanceActivity.FinelViewHolder holder, int position) {
                bindItem(holder, records.get(position));
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        });

        // Refresh reloads page 1 through sendRequest. Load-more asks only while hasMore is true,
        // and otherwise ends the load with nothing more to come.
        refreshayout.setOnRefreshListener(new RefreshRecyclerLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords(true, false);
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadRecords(false, false);
                }else {
                    refreshayout.finishLoad(false, false);
                }
            }
        });
        // The first page goes through requestWithLoading.
        loadRecords(true, true);
    }

    /**
     * An ieType of 1 gets a green "+ " prefix, and any other value a near-black "- ". The
     * formatted count is appended after the sign, so the text reads sign, space, number.
     */
    private void bindItem(FineBalanceActivity.FinelViewHolder holder, BalanceBean.Info info) {
        //info.ieType 1收入，其余支出
        if (info.ieType==1) {
            holder.amount.setTextColor(Color.rgb(29,187,32));
            holder.amount.setText("+ ");
        } else {
            holder.amount.setText("- ");
            holder.amount.setTextColor(Color.parseColor("#080808"));
        }
        holder.amount.append(NumberUtils.formatNumber(info.count));
        holder.infoDate.setText(DateUtils.formatDate(info.createTime));
        holder.info.setText(info.title);
    }

    @Override
    protected void onRequestError(int requestType, Response response) {
        DialogUtils.showErrorDialog(this);
    }

    /**
     * A refresh resets pageNum to 1 and is tagged TYPE_REFRESH. Otherwise the current pageNum is
     * sent with TYPE_LOAD_MORE. requestNow selects requestWithLoading over sendRequest.
     */
    private void loadRecords(boolean refresh, boolean requestNow) {
        Map<String, String> params = NetApi.newParams();
        if (refresh) {
            pageNum = 1;
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        if (requestNow) {
           requestWithLoading(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.createRequest("qdiandian/coin/list", params, BalanceBean.class));
        }else{
            sendRequest(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.createRequest("qdiandian/coin/list", params, BalanceBean.class));
        }
    }

    /**
     * Any successful response with a non-null detail goes to renderDetail, even one with no rows,
     * and renderDetail then shows its empty text. A null detail, or a failure reporting no data,
     * shows a message whose button finishes the activity. Other failures offer retry.
     */
    @Override
    public void onRequestResult(int requestType, Response response) {
        super.onRequestResult(requestType, response);
        dismissLoading();
        refreshayout.setRefreshing(false);
        switch(requestType) {
            case TYPE_REFRESH:
            case TYPE_LOAD_MORE:
                if(response.isSuccess()){
                    BalanceBean bean = (BalanceBean) response;
                    if (null != bean.getDatas()) {
                        renderDetail(bean.getDatas(), requestType == TYPE_LOAD_MORE);
                    }else {
                        ErrorViewUtils.showErrorWithText(this, response, "暂无红包币数据", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }else{
                    if (response.hasNoData()){
                        ErrorViewUtils.showErrorWithText(this, response, "暂无红包币数据", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        // This break leaves the switch early, so notifyDataSetChanged is skipped
                        // in the no-data case.
                        break;
                    }else {
                        showErrorRetry(response);
                    }

                }
                // Redraws every row from records after a render or a retry view.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void showErrorRetry(Response response) {
        ErrorViewUtils.showErrorView(this, response, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords(true, true);
            }
        });
    }

    /**
     * The binder routes only button_left clicks here, where they finish the activity. Each other
     * case just shows a toast.
     */
    @OnClick(R.id.button_left)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_left:
                finish();
                break;
            case R.id.with_cash:
                showToast("提现");
                break;
            case R.id.all_type:
                showToast("全部类型");
                break;
            case R.id.exchange:
                showToast("兑换");
                break;
            case R.id.send_red_pack:
                showToast("发红包");
                break;
        }
    }

    /**
     * Example with total 0 and an empty list on refresh: records is cleared and size is 0, so
     * hasMore is false and pageNum stays 1. The empty text is shown and finishLoad(false, false)
     * is called.
     */
    private void renderDetail(BalanceBean.Detail data, boolean isLoadMore) {
        try {
            if (!isLoadMore){
                records.clear();
            }
            if (null != data.list && data.list.size() > 0) {
                records.addAll(data.list);
            }
            int size = records.size();
            hasMore = data.total > size;
            if (hasMore) {
                pageNum++;
            }

            if (records.isEmpty()) {
                refreshayout.showEmptyText("没有数据赶紧抢红包");
            } else {
                showContent();
            }
            if (size < 1) {
                refreshayout.finishLoad(false, hasMore);
            } else {
                refreshayout.finishLoad(true, hasMore);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts no extras on the intent, since the screen takes no input from it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CoinBalanceActivity.class);
        context.startActivity(starter);
    }
}
